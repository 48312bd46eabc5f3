package syrenia.comment;

/** The host of CommentFragment shows the book's title and cover once they are known. */
public interface CommentListener {
    void setBookInfo(String title, String imageUrl, String key);
}
