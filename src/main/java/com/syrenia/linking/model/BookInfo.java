/*
 * Holds text fields for a user id, an author, an icon URL, a target user id and nickname, a time,
 * a comment id and content, each with a plain getter and setter that stores or returns the
 * reference as given, with no validation.
 */
package com.syrenia.linking.model;

/**
 * 书籍信息实体
 * 作用说明：提供书籍基本信息
 * 使用说明：如名称，作者，封面，出版社等
 */
public class BookInfo {
    private String userId;
    private String author;
    private String iconUrl;
    /**
     * targetUserId and targetNickname are separate fields, and setting one never changes the
     * other, so callers must keep them matched.
     */
    private String targetUserId;
    private String targetNickname;
    /**
     * The time is kept as text, so its format is not checked.
     */
    private String time;
    private String commentId;
    /**
     * The content is kept as text and is never parsed or checked.
     */
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
