/*
 * Base class for the app's screens. In onCreate it applies the theme from Settings, registers with
 * ActivityCollector and opens the "Config" preferences. onDestroy closes the popup, clears
 * per-screen state and unregisters. It offers one status popup, created on first use and reused,
 * whose image, background and cancelability depend on a mode code. A down touch outside the
 * focused EditText hides the soft keyboard before the event is dispatched normally. The start
 * helpers first enable the target component, then start it and ignore ActivityNotFoundException.
 */
package air.svran.nihongstudy.Application;

import air.svran.nihongstudy.R;
import air.svran.nihongstudy.Settings;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * Reset to false in onDestroy along with the other per-screen state.
     */
    protected boolean active = false;

    /**
     * Points to this activity from onCreate until onDestroy, where it is set to null; showPopup,
     * hidePopup and finishActivity treat null as already destroyed and do nothing.
     */
    public Context activity;
    /**
     * Opened on the first onCreate. It is the same private "Config" file that NHApplication reads
     * the saved theme from.
     */
    public SharedPreferences prefs;

    /**
     * Created on the first showPopup call, reused afterwards and nulled in onDestroy. The view
     * fields below are filled by its initView callback.
     */
    private air.svran.wdg.SvranView.PopupHelper popup;
    private ImageView loadingImage;
    private ImageView iconImage;
    private View popupRoot;
    private TextView msgView;

    /**
     * Applied to the popup on every showPopup call when non-null. Setting one of these back to
     * null later does not remove a listener already attached.
     */
    protected DialogInterface.OnDismissListener dismissListener;
    protected View.OnClickListener clickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and any views inflated afterwards
        // use it. Settings.theme is loaded at app start by NHApplication.
        setTheme(Settings.theme);
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityCollector.addActivity(this);
        if (prefs == null) {
            prefs = getSharedPreferences("Config", MODE_PRIVATE);
        }
    }

    protected void finishActivity() {
        // Skips finish() once destroyed (activity is null) or already finishing, so a second call
        // does nothing.
        if (activity != null && !isFinishing())
            finish();
    }

    /** 对象不为空 */
    public boolean isNotEmpty(Object object) {
        // Plain negation of isEmpty, so null counts as empty and any non-null View counts as not
        // empty.
        return !isEmpty(object);
    }

    /** 是否为空 */
    @SuppressLint("ObsoleteSdkInt")
    public boolean isEmpty(Object object) {
        // Null, a zero-length String, a zero-length array, and an empty Collection, Map or Sparse
        // container count as empty. Any other object, such as a View, is never empty, so on a view
        // this is only a null check. Example: isEmpty(new int[0]) is true via Array.getLength,
        // while isEmpty("a") is false.
        if (object == null)
            return true;
        if ((object instanceof String) && (object.toString().length() <= 0))
            return true;
        if ((object.getClass().isArray()) && (Array.getLength(object) <= 0))
            return true;
        if ((object instanceof Collection<?>) && ((Collection<?>) object).isEmpty())
            return true;
        if ((object instanceof Map<?, ?>) && ((Map<?, ?>) object).isEmpty())
            return true;
        if ((object instanceof SparseArray<?>) && ((SparseArray<?>) object).size() <= 0)
            return true;
        if ((object instanceof SparseBooleanArray) && ((SparseBooleanArray) object).size() <= 0)
            return true;
        if ((object instanceof SparseIntArray) && ((SparseIntArray) object).size() <= 0)
            return true;
        // On API 18 and up this last test decides the result directly, returning true only for an
        // empty SparseLongArray. Below 18 the check is skipped and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (object instanceof SparseLongArray) && ((SparseLongArray) object).size() <= 0;
        }
        return false;
    }

    /**
     * Only toggles whether the existing popup can be cancelled, and does nothing before the first
     * popup exists. resumePopup is the inverse, and the next showPopup resets cancelability from
     * its mode.
     */
    protected void pausePopup() {
        if (popup != null)
            popup.setCancelable(false);
    }

    protected void resumePopup() {
        if (popup != null)
            popup.setCancelable(true);
    }

    /** 显示成功状态弹出窗口 */
    public void showSuccess(String msg) {
        showPopup(msg, modeSuccess);
    }

    /** 显示警告状态弹出窗口 */
    public void showWarning(String msg) {
        showPopup(msg, modeWarning);
    }

    /** 显示开心状态弹出窗口 */
    public void showSmile(String msg) {
        showPopup(msg, modeSmile);
    }

    /**
     * Builds the popup on first use, then restyles the same views for the requested mode and sets
     * the message. If the popup is already visible it is updated in place rather than shown again.
     */
    private void showPopup(String msg, int mode) {
        if (activity == null)
            return;
        if (popup == null) {
            popup = new air.svran.wdg.SvranView.PopupHelper(this, R.layout.popup_loading) {
                @Override
                public void initView(air.svran.wdg.SvranView.PopupHelper.Holder layoutView) {
                    loadingImage = (ImageView) layoutView.getView(R.id.popup_loading_img);
                    iconImage = (ImageView) layoutView.getView(R.id.popup_loading_img_icon);
                    popupRoot = layoutView.getView(R.id.popup_loading_root);
                    msgView = (TextView) layoutView.getView(R.id.popup_loading_msg);
                }
            }
                    .setAnimationStyle(R.style.animPopupStyle)
                    .setDuration(0d)
                    .setCancelable(false);
        }
        // If the layout lacked any of these views there would be nothing to draw into, so nothing
        // is shown. isEmpty here only tests for null.
        if (isEmpty(loadingImage) || isEmpty(iconImage) || isEmpty(msgView)) {
            return;
        }
        if (dismissListener != null) {
            popup.setOnDismissListener(dismissListener);
        }
        if (clickListener != null) {
            popupRoot.setOnClickListener(clickListener);
        }
        // Both images are hidden and any running animation is stopped first, so switching from
        // loading to another mode leaves no spinning image. Each case then turns loadingImage back
        // on as needed.
        loadingImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        if (loadingImage.getAnimation() != null) {
            loadingImage.getAnimation().cancel();
        }
        // Loading animates and cannot be cancelled. Warning cannot be cancelled and is the only
        // mode with a nonzero duration (2.0). Success and hidden can be cancelled, and smile
        // cannot. An unknown mode matches no case and leaves both images hidden.
        switch (mode) {
            case modeLoading:
                loadingImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_loading));
                popupRoot.setBackgroundResource(R.drawable.shape_popup_loading_bg);
                popup.setCancelable(false);
                popup.setDuration(0.0);
                loadingImage.setImageResource(R.drawable.loading_loop);
                loadingImage.setVisibility(View.VISIBLE);
                break;
            case modeWarning:
                popupRoot.setBackgroundResource(R.drawable.shape_popup_bg);
                popup.setCancelable(false);
                popup.setDuration(2.0);
                loadingImage.setImageResource(R.drawable.loading_e);
                loadingImage.setVisibility(View.VISIBLE);
                break;
            case modeSuccess:
                popupRoot.setBackgroundResource(R.drawable.shape_popup_bg);
                popup.setCancelable(true);
                popup.setDuration(0.0);
                loadingImage.setImageResource(R.drawable.loading_w);
                loadingImage.setVisibility(View.VISIBLE);
                break;
            case modeHidden:
                popupRoot.setBackgroundResource(R.drawable.shape_popup_bg);
                popup.setCancelable(true);
                popup.setDuration(0.0);
                loadingImage.setImageResource(R.drawable.transparent);
                loadingImage.setVisibility(View.GONE);
                break;
            case modeSmile:
                popupRoot.setBackgroundResource(R.drawable.shape_popup_bg);
                popup.setCancelable(false);
                popup.setDuration(0.0);
                loadingImage.setImageResource(R.drawable.loading_s);
                loadingImage.setVisibility(View.VISIBLE);
                break;
        }
        // A null or empty message clears the text, so an old message never carries over into the
        // next popup.
        if (isNotEmpty(msg) && isNotEmpty(msgView)) {
            msgView.setText(msg);
        } else if (isNotEmpty(msgView)) {
            msgView.setText("");
        }
        if (popup.isShowing()) { //正在显示
            return;
        }
        popup.show();
    }

    /**
     * These are constant expressions, which is what lets the switch in showPopup use them as case
     * labels.
     */
    private final int modeLoading = 0; //Loading状态
    private final int modeWarning = 1; //警告状态
    private final int modeSuccess = 2; //成功状态
    private final int modeHidden = 3; //隐藏图标
    private final int modeSmile = 4; //开心状态

    /** 隐藏关闭加载窗口 */
    public void hidePopup() {
        // The image is hidden even when the popup is not showing. dismiss runs only while the
        // activity is alive and the popup is on screen.
        if (activity != null && loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        if (popup != null && activity != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is closed with the window; its listener is not called, as the
        // screen is going away.
        if (popup != null) {
            popup.setOnDismissListener(null);
            popup.dismiss();
        }
        // Clearing these turns any later showPopup, hidePopup or finishActivity call into a no-op,
        // and the listener references are no longer held by this instance.
        activity = null;
        popup = null;
        dismissListener = null;
        clickListener = null;
        active = false;
        // Unregistered here to match the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 通过代码启用组件
     *
     * @param context   上下文
     * @param cls       接收的类
     */
    private boolean enableComponent(Context context, Class cls) {
        // Returns false only when context or the package manager is null. Otherwise the component
        // is enabled whenever its current setting is anything but enabled, including the default
        // state. DONT_KILL_APP keeps the running process alive. cls must not be null, because its
        // name is read.
        if (context == null) return false;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ComponentName componentName = new ComponentName(context, cls.getName());
        if (pm == null) return false;
        if (componentName == null) return false;
        if (pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        return true;
    }

    /**
     * 拦截软键盘输入之外的事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined, and the event is always passed on afterwards, so hiding
        // the keyboard never consumes the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();
            if (isTouchOutside(view, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null && view != null)
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** 触摸点是否在输入框之外 */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // Compares the event's x and y with the view's rectangle from getLocationInWindow using
        // strict inequalities, so a touch exactly on an edge counts as outside. Example: an
        // EditText at (10, 100) sized 200x50 spans 10–210 by 100–150, so a touch at (50, 160) is
        // below it and returns true. A null or non-EditText focus gives false.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            //noinspection RedundantIfStatement
            if (!((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom))) {
                //触摸点在控件外
                return true;
            }
        }
        return false;
    }

    /////////////////////////////////////////
    // 安卓Intent的开始语句

    /** 完全退出程序 */
    public void exitApp() {
        // Every tracked activity is finished before the process is ended.
        ActivityCollector.finishAll();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** 启动一个Intent */
    @SuppressWarnings("unused")
    public void launchIntent(Intent intent) {
        // An intent that no activity can handle is ignored instead of crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @SuppressWarnings("unused")
    public void startWithFlags(Class<?> targetClass, int flag) {
        // Delegates with null extras, so only the flag is added.
        this.enableComponent(activity, targetClass);
        startWithFlagsAndExtras(targetClass, flag, null);
    }

    @SuppressWarnings("unused")
    public void startWithFlagsAndExtras(Class<?> targetClass, int flag, Bundle extras) {
        // enableComponent receives the activity field, which is null after onDestroy; it then
        // returns false and the start still proceeds. addFlags ORs the flag into the intent, so 0
        // adds nothing.
        this.enableComponent(activity, targetClass);
        Intent intent = new Intent(this, targetClass);
        intent.addFlags(flag);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @SuppressWarnings("unused")
    public void startWithExtras(Class<?> targetClass, Bundle extras) {
        // Same as startWithFlagsAndExtras without flags; null extras are skipped.
        this.enableComponent(activity, targetClass);
        Intent intent = new Intent(this, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @SuppressWarnings("unused")
    public void startWithExtra(Class<?> targetClass, String key, int extra) {
        // Puts a single int under key. A missing activity is ignored as in the other start
        // methods.
        this.enableComponent(activity, targetClass);
        Intent intent = new Intent(this, targetClass);
        intent.putExtra(key, extra);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
