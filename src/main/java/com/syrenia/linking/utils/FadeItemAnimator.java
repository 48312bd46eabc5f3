package com.syrenia.linking.utils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FadeItemAnimator extends ViewAnimations.BaseItemAnimator {


    private float topOffset;
    private float bottomOffset;

    public FadeItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Offsets live in fields, not per holder, so each prepareRemove overwrites them and later
     * callbacks use the latest value. Example: height 1000 and decorated top 300 give bottomOffset
     * 700.
     */
    private void recordOffsets(final RecyclerView.ViewHolder holder) {
        topOffset = recyclerView.getLayoutManager().getDecoratedTop(holder.itemView);
        bottomOffset = recyclerView.getHeight() - topOffset;
    }

    @Override
    protected void prepareRemove(final RecyclerView.ViewHolder holder) {
        recordOffsets(holder);
        ViewCompat.b(holder.itemView, bottomOffset);
    }

    @Override
    protected void animateRemove(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        // The holder stays in removeAnimations until its end callback removes it, which happens
        // before the outer c() call.
        removeAnimations.add(holder);
        animator.a(g()).a(0.0F).c(bottomOffset).setListener(new DefaultAnimatorListener() {
            @Override
            public void a(View view) {
                l(holder);
            }

            @Override
            public void b(View view) {
                // The animator from ViewCompat.animate is tied to the view, so the listener is
                // dropped before the view is reused.
                animator.setListener((ViewPropertyAnimatorListener) null);
                ViewCompat.c(view, 1.0f);
                ViewCompat.b(view, bottomOffset);
                i(holder);
                removeAnimations.remove(holder);
                FadeItemAnimator.this.c();
            }
        }).c();
    }

    @Override
    protected void animateAdd(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        // Same tracking as removals: the holder leaves addAnimations in its end callback.
        addAnimations.add(holder);
        animator.c(0.0F).a(1.0F).a(f()).setListener(new DefaultAnimatorListener() {
            @Override
            public void a(View view) {
                n(holder);
            }

            @Override
            public void c(View view) {
                ViewCompat.c(view, 1.0f);
                ViewCompat.b(view, 0.0F);
            }

            @Override
            public void b(View view) {
                animator.setListener((ViewPropertyAnimatorListener) null);
                ViewCompat.c(view, 1.0f);
                ViewCompat.b(view, 0.0F);
                k(holder);
                addAnimations.remove(holder);
                FadeItemAnimator.this.c();
            }

        }).c();
    }
}
