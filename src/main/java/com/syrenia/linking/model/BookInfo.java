package com.syrenia.linking.model;

/**
 * 书籍信息实体
 * 作用说明：提供书籍基本信息
 * 使用说明：如名称，作者，封面，出版社等
 */
public class BookInfo {
    /**
     * These are plain fields with no validation, and each one is null until set.
     */
    private String title;
    private String author;
    private String cover;
    private String intro;
    private String publisher;
    /**
     * The ISBN is kept as text, so neither its digits nor its format are checked.
     */
    private String isbn;
    private String category;
    /**
     * The date is kept as text and is never parsed or checked.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
