package com.syrenia.linking.model;

/**
 * 作用说明：阅读器设置记录
 * 使用说明：如字体大小，夜间模式等
 */

public class ReaderSettings {
   /**
    * Numeric fields default to 0, booleans to false and strings to null until set.
    */
   private int wordCount;
   /**
    * The chapter index is not checked against any chapter or page count.
    */
   private int chapterIndex;
   private boolean  visible;
   private String intro;
   private String name;
   private String remark;
   private boolean autoPlay;
   /**
    * The font size is stored as given, with no range check.
    */
   private int fontSize;
   /**
    * The font color is stored as a plain int with no conversion.
    */
   private int fontColor;
   /**
    * The line spacing is stored as given, with no unit conversion or range check.
    */
   private int lineSpacing;
   /**
    * Brightness is stored as given, with no range check or clamping.
    */
   private int brightness;
   private boolean nightMode;
   /**
    * count, order and pageCount are separate values, and none is derived from another.
    */
   private int count;
   private int order;
   private String tag;

   private String author;
   private String source;

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    private String cover;
   /**
    * The rating is stored as given, with no range check.
    */
   private int rating;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getIntro() {
        return intro;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public String getCover() {
        return cover;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuthor() {
        return author;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getOrder() {
        return order;
    }

    public String getTag() {
        return tag;
    }

    public String getRemark() {
        return remark;
    }

    public int getCount() {
        return count;
    }

    public String getSource() {
        return source;
    }
}
