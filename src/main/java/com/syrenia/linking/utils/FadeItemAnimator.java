/*
 * RecyclerView item animator that fades removed items out at a position shifted down by
 * bottomOffset, and brings added items to full opacity and zero translation. The base class
 * supplies the addAnimations and removeAnimations lists and the dispatch calls. Each animation
 * puts its holder in a list. Its end listener resets alpha and translation, reports the holder
 * finished, removes it from the list and calls dispatchFinishedWhenDone so the base class can
 * check whether all work is done.
 */
package com.syrenia.linking.utils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FadeItemAnimator extends ViewAnimations.BaseItemAnimator {


    /**
     * Shared by every removal; recordOffsets overwrites them, so they describe only the holder
     * last passed to prepareRemove.
     */
    private float topOffset;
    private float bottomOffset;

    public FadeItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Example: an item drawn 300px from the top of a 1100px list gives topOffset 300 and
     * bottomOffset 800.
     */
    private void recordOffsets(final RecyclerView.ViewHolder holder) {
        topOffset = recyclerView.getLayoutManager().getDecoratedTop(holder.itemView);
        bottomOffset = recyclerView.getHeight() - topOffset;
    }

    @Override
    protected void prepareRemove(final RecyclerView.ViewHolder holder) {
        recordOffsets(holder);
        // The removed view is moved to bottomOffset before animating; animateRemove targets the
        // same offset, so the removal itself only fades the view.
        ViewCompat.setTranslationY(holder.itemView, bottomOffset);
    }

    @Override
    protected void animateRemove(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        // The holder stays in removeAnimations until its end callback removes it, which happens
        // before the outer dispatchFinishedWhenDone() call.
        removeAnimations.add(holder);
        animator.setDuration(getRemoveDuration()).alpha(0.0F).translationY(bottomOffset).setListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                dispatchAnimationStarted(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // Clearing the listener first keeps this callback from firing again when the
                // view's animator is reused for a later animation.
                animator.setListener((ViewPropertyAnimatorListener) null);
                // Restores the view so a recycled holder is not left transparent or shifted.
                ViewCompat.setAlpha(view, 1.0f);
                ViewCompat.setTranslationY(view, 0.0F);
                dispatchAnimationFinished(holder);
                removeAnimations.remove(holder);
                FadeItemAnimator.this.dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    protected void animateAdd(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animator.translationY(0.0F).alpha(1.0F).setDuration(getAddDuration()).setListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                dispatchAnimationStarted(holder);
            }

            // A cancelled add still snaps the view to its final opacity and position.
            @Override
            public void onAnimationCancel(View view) {
                ViewCompat.setAlpha(view, 1.0f);
                ViewCompat.setTranslationY(view, 0.0F);
            }

            @Override
            public void onAnimationEnd(View view) {
                animator.setListener((ViewPropertyAnimatorListener) null);
                ViewCompat.setAlpha(view, 1.0f);
                ViewCompat.setTranslationY(view, 0.0F);
                dispatchAnimationFinished(holder);
                addAnimations.remove(holder);
                FadeItemAnimator.this.dispatchFinishedWhenDone();
            }

        }).start();
    }
}
