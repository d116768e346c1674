package air.svran.nihongstudy;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static settings shared by every activity. theme is overwritten at startup by
 * NHApplication from the "whatTheme" preference. volumePercent is a percentage that SoundPlayer
 * divides by 100.
 */
@SuppressWarnings("WeakerAccess")
public class Settings {

    public static boolean showKana;

    public static boolean showTranslation;

    public static boolean showExample;

    public static boolean showFurigana = true;

    public static boolean randomOrder = true;

    public static boolean autoPlay = true;

    public static boolean hardMode;

    /** 主题样式资源id */
    public static int theme = R.style.AppTheme_L;

    /** 界面字体 */
    public static Typeface typeface;
    /** 行间距 */
    public static float lineSpacing = 5f;
    /** 界面字色 */
    public static @ColorInt
    int textColor;

    /** 是否使用大分组 */
    public static boolean useBigGroup;
    /** 单假名练习模式 */
    public static boolean oneMode;

    /** 当前音量百分比 */
    public static float volumePercent=50f;

    /** 假名字列表 */
    public static List<NiHongA> words = new ArrayList<>();

    /** 其它假名列表 */
    public static List<NiHongAY> otherWords = new ArrayList<>();
}
