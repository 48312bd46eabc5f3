/*
 * Glide target that hands the decoded bitmap, already scaled to the width and height given at
 * construction, to the fragment for a later share.
 */
package syrenia.comment;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** The small cover kept for the WeChat share's picture. */
public class CoverBitmapTarget extends SimpleTarget<Bitmap> {
    private final CommentFragment fragment;

    public CoverBitmapTarget(CommentFragment fragment, int width, int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Until this runs, shareBitmap keeps its earlier value, which may be null; a share started
        // before decoding ends then sends no picture.
        fragment.shareBitmap = resource;
    }
}
