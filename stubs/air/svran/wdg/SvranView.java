// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (SvranView: popup and dialog helpers) that the app calls; the real library is
// not served here.
package air.svran.wdg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * Popup and dialog helpers. Each one inflates a layout and hands its views to the subclass
 * through a holder.
 */
public class SvranView {

    /**
     * A dialog of the given layout, themed from the context, without a title, built once. Its
     * dismiss listener is read at dismissal, so one set after show is still heard.
     */
    abstract static class DialogHelper {

        private final Context context;
        private final int layoutId;
        AppCompatDialog dialog;
        private DialogInterface.OnDismissListener dismissListener;

        DialogHelper(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        /** Builds the dialog the first time; returns true then. */
        boolean build() {
            if (dialog != null) {
                return false;
            }
            dialog = new AppCompatDialog(context);
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(d);
                    }
                }
            });
            return true;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
        }
    }

    /**
     * A PopupWindow holding the given layout, shown over the middle of the activity. initView runs
     * while it is built. Its dismissal reports this helper as the DialogInterface.
     */
    public abstract static class PopupHelper implements DialogInterface {

        private final Activity activity;
        private final PopupWindow popupWindow;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private DialogInterface.OnDismissListener dismissListener;
        /** Seconds from show to the timed dismiss; 0 or less means no timed dismiss. */
        private double duration;
        /** True while a show waits for the activity's window to be attached. */
        private boolean showPending;

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                showPending = false;
                showNow();
            }
        };

        private final Runnable timedDismiss = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        public PopupHelper(Activity activity, int layoutId) {
            this.activity = activity;
            View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches only reach the popup with a background set.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Every dismissal, by a touch outside, the timer or dismiss(), ends here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(timedDismiss);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(PopupHelper.this);
                    }
                }
            });
            initView(new Holder(contentView));
        }

        /** Binds the views of the layout; called from the constructor. */
        public abstract void initView(Holder layoutView);

        public PopupHelper setAnimationStyle(int animationStyle) {
            popupWindow.setAnimationStyle(animationStyle);
            return this;
        }

        /** Seconds the popup stays after show; 0 keeps it until dismissed. */
        public PopupHelper setDuration(double seconds) {
            duration = seconds;
            return this;
        }

        /** A cancelable popup is dismissed by a touch outside it (or the back key). */
        public PopupHelper setCancelable(boolean cancelable) {
            popupWindow.setFocusable(cancelable);
            popupWindow.setOutsideTouchable(cancelable);
            if (popupWindow.isShowing()) {
                popupWindow.update();
            }
            return this;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
        }

        /**
         * Shows the popup over the middle of the activity. Before the activity's window is
         * attached (e.g. from onCreate), the show waits for the attachment.
         */
        public void show() {
            handler.removeCallbacks(timedDismiss);
            View decorView = activity.getWindow().getDecorView();
            if (decorView.isAttachedToWindow()) {
                showNow();
            } else if (!showPending) {
                showPending = true;
                decorView.post(showRunnable);
            }
        }

        private void showNow() {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (duration > 0) {
                handler.postDelayed(timedDismiss, (long) (duration * 1000));
            }
        }

        /** True while shown, and while a show waits for the window. */
        public boolean isShowing() {
            return popupWindow.isShowing() || showPending;
        }

        @Override
        public void dismiss() {
            handler.removeCallbacks(timedDismiss);
            if (showPending) {
                // It never appeared, but for its caller it was showing.
                showPending = false;
                activity.getWindow().getDecorView().removeCallbacks(showRunnable);
                if (dismissListener != null) {
                    dismissListener.onDismiss(this);
                }
            } else {
                popupWindow.dismiss();
            }
        }

        @Override
        public void cancel() {
            dismiss();
        }

        /** The popup's layout. */
        public static class Holder {
            private final View root;

            Holder(View root) {
                this.root = root;
            }

            public View getView(int id) {
                return root.findViewById(id);
            }
        }
    }

    /** A dialog of the given layout; bindView runs when it is created. */
    public abstract static class LayoutDialog extends DialogHelper {

        public LayoutDialog(Context context, int layoutId) {
            super(context, layoutId);
        }

        /** Binds the views of the layout; called once, when the dialog is created. */
        public abstract void bindView(Holder holder);

        public void create() {
            if (build()) {
                bindView(new Holder(dialog));
            }
        }

        public void show() {
            create();
            dialog.show();
        }

        /** The dialog's layout. */
        public static class Holder {
            private final Dialog dialog;

            Holder(Dialog dialog) {
                this.dialog = dialog;
            }

            /** The view with that id, as the type it is assigned to. */
            public <T extends View> T findView(int id) {
                return dialog.findViewById(id);
            }
        }
    }

    /**
     * A dialog of the given layout, built by the first create(); bindViews runs then, and every
     * create() returns that same dialog.
     */
    public abstract static class ViewDialog extends DialogHelper {

        public ViewDialog(Context context, int layoutId) {
            super(context, layoutId);
        }

        /** Binds the views of the layout; called once, when the dialog is built. */
        public abstract void bindViews(ViewHolder holder);

        public Dialog create() {
            if (build()) {
                bindViews(new ViewHolder(dialog));
            }
            return dialog;
        }

        /** The dialog's layout. */
        public static class ViewHolder {
            private final Dialog dialog;

            ViewHolder(Dialog dialog) {
                this.dialog = dialog;
            }

            public View getView(int id) {
                return dialog.findViewById(id);
            }

            public void setOnClickListener(int id, View.OnClickListener listener) {
                getView(id).setOnClickListener(listener);
            }
        }
    }
}
