package com.syrenia.linking.model;

/**
 * This holds plain shelf data with no validation or links between its fields.
 */
public class ShelfEntry {

    private String shelfTag;
    private String note;
    private String bookId;

    public String getTitle() {
        return title;
    }

    /**
     * This stores into progress and does no range check against totalPages.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getShelfTag() {
        return shelfTag;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setShelfTag(String shelfTag) {
        this.shelfTag = shelfTag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Numeric fields default to 0 and strings to null until set.
     */
    private int progress;
    private String title;
    private String author;
    private String description;
    private int totalPages;

    public void setSource(String source) {
        this.source = source;
    }

    private String source;
}
