/*
 * Holds one character of the 50-sound table as a LitePal row. Its text forms and sound data come
 * from the constructors, while the boolean progress flags start cleared and includeToLean starts
 * true. index is declared a unique column, so the database rejects a second row with the same
 * index.
 */
package air.svran.nihongstudy;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 一张平假名表(日语50音) 中的某一个字符  <br>
 */
public class NiHongAY extends DataSupport {
    /**
     * 索引
     */
    @Column(unique = true)
    public int index;
    /**
     * 片假名
     */
    public String nameBig;
    /**
     * 平假名
     */
    public String nameSmall;
    /**
     * 罗马音
     */
    public String loMaSound;

    /**
     * 附加符号
     */
    public String mark;

    /**
     * 发音 文件名
     */
    public String soundFile = "";

    /**
     * 助记方法
     */
    public String mnemonic = "";

    /**
     * 读音常错
     */
    public boolean soundError = false;

    /**
     * 平假名有错
     */
    public boolean smallError = false;
    /**
     * 片假名有错
     */
    public boolean bigError = false;
    /**
     * 已经掌握
     */
    public boolean isStudy = false;
    /**
     * 总是错误
     */
    public boolean alwaysError = false;

    /**
     * 是否包含在学习当中
     */
    public boolean includeToLean = true;

    /**
     * Takes nameSmall before nameBig, the reverse of the field order, and leaves includeToLean at
     * its default of true.
     */
    public NiHongAY(int index, String nameSmall, String nameBig, String loMaSound, String mark, String soundFile, String mnemonic) {
        this.index = index;
        this.nameBig = nameBig;
        this.nameSmall = nameSmall;
        this.loMaSound = loMaSound;
        this.mark = mark;
        this.soundFile = soundFile;
        this.mnemonic = mnemonic;
    }

    /**
     * Same as the seven-argument constructor, but also sets includeToLean explicitly.
     */
    public NiHongAY(int index, String nameSmall, String nameBig, String loMaSound, String mark, String soundFile, String mnemonic, boolean includeToLean) {
        this.index = index;
        this.nameBig = nameBig;
        this.nameSmall = nameSmall;
        this.loMaSound = loMaSound;
        this.mark = mark;
        this.soundFile = soundFile;
        this.mnemonic = mnemonic;
        this.includeToLean = includeToLean;
    }
}
