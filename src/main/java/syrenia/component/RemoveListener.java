/*
 * Callback for removing the list item at a position, along with the direction of the swipe.
 */
package syrenia.component;

public interface RemoveListener {
    void removeItem(CusomSwipeView.RemoveDirection direction, int position);
}
