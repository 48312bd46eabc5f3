package com.syrenia.linking.model;

import org.json.JSONObject;

public class BookJson {
    /**
     * Every field is null until set.
     */
    private String name;




    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This keeps the given JSONObject itself, so later changes to it show through getRaw.
     */
    public void setRaw(JSONObject raw) {
        this.raw = raw;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public JSONObject getRaw() {
        return raw;
    }

    /**
     * The raw object and the string fields are not kept in sync with each other.
     */
    private JSONObject raw;
    private String tagLine;
    private String detail;
    private String extra;
    private String note;
    private String imageUrl;
}
