/*
 * Holds one kana entry stored through LitePal: its hiragana, katakana, romaji, sound asset name,
 * mnemonic and per-word study flags. Fields marked @Column(ignore = true) are kept in memory only
 * and are not stored. The constructors and upVer fill the same content fields; upVer copies them
 * from an entry with the same index and then saves. equals treats two objects as the same kana
 * when their indexes match or when both kana strings match, and the gif getters build asset paths
 * from soundFile.
 */
package air.svran.nihongstudy;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/** 日本五十音图假名对应类 */
public class NiHongA extends DataSupport {
    // 数据库忽略项变量需要使用下面的注解
    @Column(ignore = true) public static String GIF_S = "gif/ping/ping_gif_";
    @Column(ignore = true) public static String GIF_B = "gif/pian/pian_gif_";
    @Column(ignore = true) public boolean inGroupBig = false; // 这个值表示在字形相近的分组中以片假名出现
    @Column(ignore = true) public boolean inGroupSmall = false;
    @Column(ignore = true) public String testErrorInfo = "";
    public boolean bigError = false; // 表示片假名测试错了
    public boolean smallError = false; // 表示平假名测试错了
    public boolean soundError = false; // 表示听音测试错了

    public String nameBig; // 片假名
    public String nameSmall; // 平假名
    public String loMaSound; // 罗马音
    public String mark;
    public String soundFile = ""; // asset里面的音频文件名!例如: a.mp3
    public String mnemonic = ""; // 助记
    public boolean includeToLean = true; // 是否列为要学习的词,该项可以标记为false,就是让程序不学习这个词

    public boolean isStudy = false; // 是否处于学习状态
    public boolean alwaysError = false; // 是否总是出错

    @Column(unique = true)
    public int index; // 代表该项的索引值,因为名字不一定统一

    public NiHongA() {
    }

    /**
     * This constructor leaves includeToLean at its default of true.
     */
    public NiHongA(int i, String s, String b, String lms, String m, String sf, String mne) {
        this.index = i;
        this.nameBig = b;
        this.nameSmall = s;
        this.loMaSound = lms;
        this.mark = m;
        this.soundFile = sf;
        this.mnemonic = mne;
    }

    public NiHongA(int i, String s, String b, String lms, String m, String sf, String mne, boolean include) {
        this.index = i;
        this.nameBig = b;
        this.nameSmall = s;
        this.loMaSound = lms;
        this.mark = m;
        this.soundFile = sf;
        this.mnemonic = mne;
        this.includeToLean = include;
    }

    /**
     * Builds the path by stripping ".mp3" from soundFile, so "a.mp3" gives "gif/ping/ping_gif_a".
     * replace removes every ".mp3" in the name, not only a trailing one.
     */
    public String getGifS() {
        return GIF_S + soundFile.replace(".mp3", "");
    }

    /**
     * Works the same way under the katakana prefix, so "a.mp3" gives "gif/pian/pian_gif_a".
     */
    public String getGifB() {
        return GIF_B + soundFile.replace(".mp3", "");
    }


    /** 判断两个假名是否相同.判定参数为:序号index相同或
     * 平假名,片假名都相同,就算是同一个假名 */
    @Override
    public boolean equals(Object obj) {
        if((obj instanceof NiHongA)) {
            // Either test is enough on its own. Entries with indexes 3 and 7 are equal when both
            // their kana strings match, and entries with the same index are equal even when their
            // names differ.
            if (this.index == ((NiHongA) obj).index)
                return true;
            if (this.nameBig.equals(((NiHongA) obj).nameBig))
                if (this.nameSmall.equals(((NiHongA) obj).nameSmall))
                    return true;
        }
        return false;
    }

    /** 更新该假名的信息,返回是否更新成功 */
    boolean upVer(NiHongA nihong) {
        // Only content fields are copied. isStudy, alwaysError and the three error flags keep this
        // object's values, and the method returns the result of LitePal's save.
        if (nihong.index == this.index) { // 序号相同才能更新,原则上同一序号只有一个假名对应
            this.nameBig = nihong.nameBig;
            this.nameSmall = nihong.nameSmall;
            this.loMaSound = nihong.loMaSound;
            this.mark = nihong.mark;
            this.soundFile = nihong.soundFile;
            this.mnemonic = nihong.mnemonic;
            this.includeToLean = nihong.includeToLean;
            return this.save();
        }
        return false;
    }
}
