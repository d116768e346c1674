/*
 * At process start, loads the saved theme into Settings.theme (default AppTheme_L), hands
 * ToastUtil this context and initializes LitePal.
 */
package air.svran.nihongstudy.Application;

import air.svran.nihongstudy.R;
import air.svran.nihongstudy.Settings;
import air.svran.nihongstudy.ToastUtil;

import android.app.Application;

import org.litepal.LitePal;

public class NHApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.theme = getSharedPreferences("Config", MODE_PRIVATE).getInt("whatTheme", R.style.AppTheme_L);
        ToastUtil.setContext(this);
        LitePal.initialize(this);
    }
}
