/*
 * Holds two animation helpers: an abstract RecyclerView item animator that queues appearing and
 * disappearing rows and hands them to subclass hooks, and a circular-reveal helper for views. The
 * animator keeps holders in pending lists until runPendingAnimations, after which subclasses track
 * running animations in the two protected lists. endAnimation clears a holder from every list,
 * restores its alpha and translation and reports it finished. The animator counts as running while
 * any of the four lists is non-empty.
 */
package com.syrenia.linking.utils;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.util.ArrayList;

public class ViewAnimations {

    /**
     * Item animator that runs subclass animations for removed and added items; moves and changes
     * are not animated. prepareRemove is called for an added item before it is animated in.
     */
    public static abstract class BaseItemAnimator extends RecyclerView.ItemAnimator {

        protected final RecyclerView recyclerView;
        /**
         * The base class only reads these two lists and removes from them; a subclass adds a
         * holder while its animation runs, and isRunning stays true until that holder is removed.
         */
        protected final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
        protected final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
        private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
        private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();

        public BaseItemAnimator(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        protected abstract void prepareRemove(RecyclerView.ViewHolder holder);

        protected abstract void animateRemove(RecyclerView.ViewHolder holder);

        protected abstract void animateAdd(RecyclerView.ViewHolder holder);

        @Override
        public boolean animateDisappearance(RecyclerView.ViewHolder holder, ItemHolderInfo pre, ItemHolderInfo post) {
            // Returning true asks RecyclerView to call runPendingAnimations later, where the
            // queued holder is passed to animateRemove.
            pendingRemovals.add(holder);
            return true;
        }

        @Override
        public boolean animateAppearance(RecyclerView.ViewHolder holder, ItemHolderInfo pre, ItemHolderInfo post) {
            // prepareRemove runs at once, before the pending animations start, so the subclass can
            // set the added view's starting state.
            prepareRemove(holder);
            pendingAdditions.add(holder);
            return true;
        }

        @Override
        public boolean animatePersistence(RecyclerView.ViewHolder holder, ItemHolderInfo pre, ItemHolderInfo post) {
            // Moves and changes finish at once without animation; returning false means no
            // runPendingAnimations call is needed for them.
            dispatchAnimationFinished(holder);
            return false;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                     ItemHolderInfo pre, ItemHolderInfo post) {
            dispatchAnimationFinished(oldHolder);
            // When the same holder is reused for a change, it is reported only once.
            if (newHolder != oldHolder) dispatchAnimationFinished(newHolder);
            return false;
        }

        @Override
        public void runPendingAnimations() {
            // The pending lists are copied and cleared before the hooks run, so hooks that queue
            // or end holders do not change the lists being looped over.
            ArrayList<RecyclerView.ViewHolder> removals = new ArrayList<>(pendingRemovals);
            ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            pendingRemovals.clear();
            pendingAdditions.clear();
            for (RecyclerView.ViewHolder holder : removals) animateRemove(holder);
            for (RecyclerView.ViewHolder holder : additions) animateAdd(holder);
        }

        @Override
        public void endAnimation(RecyclerView.ViewHolder holder) {
            ViewCompat.animate(holder.itemView).cancel();
            // The single | makes all four remove calls run, so the holder leaves every list it is
            // in, not just the first one that matches.
            if (pendingRemovals.remove(holder) | pendingAdditions.remove(holder)
                    | removeAnimations.remove(holder) | addAnimations.remove(holder)) {
                holder.itemView.setAlpha(1f);
                holder.itemView.setTranslationY(0f);
                dispatchAnimationFinished(holder);
            }
            // This runs even when the holder was in no list, so the finished state is reported as
            // soon as nothing is left.
            dispatchFinishedWhenDone();
        }

        @Override
        public void endAnimations() {
            // A copy is needed because endAnimation removes holders from the lists while this loop
            // runs.
            ArrayList<RecyclerView.ViewHolder> all = new ArrayList<>(pendingRemovals);
            all.addAll(pendingAdditions);
            all.addAll(removeAnimations);
            all.addAll(addAnimations);
            for (RecyclerView.ViewHolder holder : all) endAnimation(holder);
        }

        @Override
        public boolean isRunning() {
            return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty()
                    || !removeAnimations.isEmpty() || !addAnimations.isEmpty();
        }

        protected void dispatchFinishedWhenDone() {
            if (!isRunning()) dispatchAnimationsFinished();
        }

        /**
         * An empty listener, so subclasses override only the callbacks they need.
         */
        protected static class DefaultAnimatorListener implements ViewPropertyAnimatorListener {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }
    }

    public static class ActivityTransition {

        /** Reveals the view in a circle growing from its centre. */
        public static void animate(View view, int ms) {
            // createCircularReveal exists only from Lollipop on; older versions get no animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            // The end radius is half the diagonal, so the circle reaches the corners: a 200 by 100
            // view gives centre (100, 50) and a radius of about 111.8. Before layout, width and
            // height are 0, so the radius is 0.
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) Math.hypot(cx, cy));
            reveal.setDuration(ms);
            reveal.start();
        }

        /** Paints the view in the colour and reveals it. */
        public static void animateBackground(Activity activity, View view, int colorRes, int ms) {
            view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
            animate(view, ms);
        }
    }
}
