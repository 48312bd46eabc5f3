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
    private String author;
    /**
     * Votes and readerCount are separate counters, and neither is derived from the other.
     */
    private int votes;
    /**
     * Both URLs are stored as plain strings and never parsed.
     */
    private String coverUrl;


    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAuthor() {
        return author;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getScore() {
        return score;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getVotes() {
        return votes;
    }

    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    private boolean finished;
    /**
     * The score is an int stored as given, with no range check.
     */
    private int score;
    /**
     * The chapter count and finished flag are set independently, and neither implies the other.
     */
    private int chapterCount;
    private String summary;

    private int readerCount;

    private String detailUrl;
}
