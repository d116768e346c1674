/*
 * Keeps one app-wide Context and one reused Toast. The first call creates the Toast; later calls
 * change its text and show it again, so a new message replaces the current one. Before setContext,
 * nothing is shown.
 */
package air.svran.nihongstudy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 绑定了Context的Toast消息管理
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@SuppressLint("InflateParams")
public class ToastUtil {

    private static Context context;

    private static Toast toast;
    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast(CharSequence text) {
        if (toast == null) {
            if (context == null) {
                return;
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
