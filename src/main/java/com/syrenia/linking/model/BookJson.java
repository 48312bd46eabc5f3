package com.syrenia.linking.model;

import org.json.JSONObject;

public class BookJson {
    /**
     * Every field is null until set.
     */
    private String name;




    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * This keeps the given JSONObject itself, so later changes to it show through getChild.
     */
    public void setChild(JSONObject child) {
        this.child = child;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }


    public JSONObject getChild() {
        return child;
    }

    /**
     * The child object and the string fields are not kept in sync with each other.
     */
    private JSONObject child;
    private String createTime;
    private String iconUrl;
    private String content;
    private String commentId;
    private String userId;
}
