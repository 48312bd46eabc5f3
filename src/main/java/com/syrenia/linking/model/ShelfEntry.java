/*
 * Holds one shelf item: book name, author, node key, group id, visit count, place, cover URL,
 * select state and progress, with setters storing each value unchanged.
 */
package com.syrenia.linking.model;

public class ShelfEntry {

    private String bookName;
    private String author;
    private String nodeKey;

    public String getGroupId() {
        return groupId;
    }

    /**
     * The visit count is stored as given, with no range check.
     */
    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    public String getBookName() {
        return bookName;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getProgress() {
        return progress;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private int visitCount;
    private String groupId;
    private String place;
    private String coverUrl;
    /**
     * selectState is a plain int with no named states in this class, and it defaults to 0.
     */
    private int selectState;

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * progress is kept as a string, so it is never parsed or range-checked as a number.
     */
    private String progress;
}
