/*
 * Holds process-wide static settings and kana lists that screens read and write directly. Values
 * here are only starting defaults. For instance, NHApplication overwrites theme from saved
 * preferences at startup, and BaseActivity applies it in every onCreate.
 */
package air.svran.nihongstudy;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Settings {

    public static boolean aoYinLoaded;

    public static boolean errorTip;

    public static boolean studyNoShow;

    public static boolean showKanJi = true;

    public static boolean startInfo = true;

    public static boolean firstStart = true;

    public static boolean whatTip;

    /** 主题样式资源id */
    public static int theme = R.style.AppTheme_L;

    /** 界面字体 */
    public static Typeface typeface;
    /** 画板笔触宽度 */
    public static float drawWidth = 5f;
    /** 画板笔触颜色 */
    public static @ColorInt
    int drawColor;

    /** 管理界面的读音播放与平假名错误标记互换 */
    public static boolean soundOrMark;
    /** 首页功能文字使用自选颜色 */
    public static boolean mainTextColor;

    /** 当前音量百分比 */
    public static float volumePercent=50f;

    /** 假名字列表 */
    public static List<NiHongA> words = new ArrayList<>();

    /** 其它假名列表 */
    public static List<NiHongAY> otherWords = new ArrayList<>();
}
