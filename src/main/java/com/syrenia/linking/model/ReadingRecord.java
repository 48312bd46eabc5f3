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
    private String author;
    /**
     * The read and page counts are independent, and neither is checked against the other.
     */
    private int readCount;
    private int pageCount;
    /**
     * The sort order is stored as given, and no uniqueness or range is enforced.
     */
    private int sortOrder;

    public String getTitle() {
        return title;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getAuthor() {
        return author;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
