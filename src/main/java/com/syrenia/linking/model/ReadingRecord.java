package com.syrenia.linking.model;

/**
 * 阅读记录实体类
 */

public class ReadingRecord {
//    实体类

    private boolean visible;
    /**
     * Strings default to null, numbers to 0 and visible to false.
     */
    private String title;
    private String coverUrl;
    /**
     * The project id and raised percent are independent, and neither is checked against the other.
     */
    private int projectId;
    private int raisedPercent;
    /**
     * The progress stage is stored as given, and no range is enforced.
     */
    private int progress;

    public String getTitle() {
        return title;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setRaisedPercent(int raisedPercent) {
        this.raisedPercent = raisedPercent;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRaisedPercent() {
        return raisedPercent;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getProgress() {
        return progress;
    }
}
