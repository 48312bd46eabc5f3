package com.syrenia.linking.model;

/**
 * 书籍评分实体
 * 作用说明：提供一本书的评分信息
 * 使用说明：如评分，值得推荐用户数等
 */
public class BookRating {

    /**
     * Strings default to null, numbers to 0 and finished to false.
     */
    private String title;
    private String coverUrl;
    /**
     * The project id and joinCount are separate numbers, and neither is derived from the other.
     */
    private int projectId;
    /**
     * The URL and the times are stored as plain strings and never parsed.
     */
    private String stopTime;


    public String getTitle() {
        return title;
    }

    public void setRaisedPercent(int raisedPercent) {
        this.raisedPercent = raisedPercent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getRaisedPercent() {
        return raisedPercent;
    }

    public void setTargetMoney(int targetMoney) {
        this.targetMoney = targetMoney;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public int getTargetMoney() {
        return targetMoney;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getProgress() {
        return progress;
    }

    private boolean finished;
    /**
     * The raised percent is an int stored as given, with no range check.
     */
    private int raisedPercent;
    /**
     * The target money and finished flag are set independently, and neither implies the other.
     */
    private int targetMoney;
    private String startTime;

    private int joinCount;

    private String progress;
}
