/*
 * Holds a mix of book, author and funding values: ids, nickname, icon URL, description and
 * outline, money and percent figures, a cycle, start and stop strings, like state, a rating and a
 * page count. Setters store values as given, and no field is computed from another.
 */
package com.syrenia.linking.model;

/**
 * 作用说明：阅读器设置记录
 * 使用说明：如字体大小，夜间模式等
 */

public class ReaderSettings {
   /**
    * targetMoney is independent of raisedMoney and raisedPercent: setting targetMoney to 1000 and
    * raisedMoney to 500 leaves raisedPercent at whatever was last set, 0 by default, rather than
    * 50.
    */
   private int targetMoney;
   /**
    * The sale price is not checked against any other amount.
    */
   private int salePrice;
   /**
    * visible defaults to false until setVisible is called.
    */
   private boolean  visible;
   private String nickname;
   private String description;
   /**
    * stopTime and endTime are two separate strings, and setting one never fills in the other.
    */
   private String stopTime;
   /**
    * liked and likeCount are independent: setLiked(true) does not change likeCount, so a caller
    * toggling the like must update the count itself.
    */
   private boolean liked;
   /**
    * The cycle is stored as given, with no range check.
    */
   private int cycle;
   /**
    * The like count is stored as a plain int with no conversion.
    */
   private int likeCount;
   /**
    * The raised percent is stored as given, with no unit conversion or range check.
    */
   private int raisedPercent;
   /**
    * The raised money is stored as given, with no range check or clamping.
    */
   private int raisedMoney;
   /**
    * custom is a plain flag that defaults to false and affects no other field.
    */
   private boolean custom;
   /**
    * progress, investmentRate and pageCount are separate values, and none is derived from another.
    */
   private int progress;
   private int investmentRate;
   private String endTime;

   private String outline;
   /**
    * bookId is kept as text, so comparisons with it are string comparisons.
    */
   private String bookId;

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setAuthorIconUrl(String authorIconUrl) {
        this.authorIconUrl = authorIconUrl;
    }

    /**
     * authorIconUrl is stored as text and never parsed or checked as a URL.
     */
    private String authorIconUrl;
   /**
    * rating is a plain int that defaults to 0, with no range check in setRating.
    */
   private int rating;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRaisedMoney(int raisedMoney) {
        this.raisedMoney = raisedMoney;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getAuthorIconUrl() {
        return authorIconUrl;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setTargetMoney(int targetMoney) {
        this.targetMoney = targetMoney;
    }

    public int getRaisedMoney() {
        return raisedMoney;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setRaisedPercent(int raisedPercent) {
        this.raisedPercent = raisedPercent;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getOutline() {
        return outline;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getTargetMoney() {
        return targetMoney;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getCycle() {
        return cycle;
    }

    public void setInvestmentRate(int investmentRate) {
        this.investmentRate = investmentRate;
    }

    public int getRaisedPercent() {
        return raisedPercent;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCustom() {
        return custom;
    }

    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public int getInvestmentRate() {
        return investmentRate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getProgress() {
        return progress;
    }

    public String getBookId() {
        return bookId;
    }
}
