/*
 * Glide target that turns a loaded bitmap into a round drawable before showing it in the avatar
 * view.
 */
package syrenia.AllComment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrenia.linking.utils.ImageUtils;

/** Shows the commenter's avatar as a circle. */
public class AvatarTarget extends BitmapImageViewTarget {
    private final ChildCommentFragment fragment;

    public AvatarTarget(ChildCommentFragment fragment, ImageView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // getActivity returns null once the fragment is detached, and the bitmap is then dropped,
        // since toRoundDrawable needs the activity.
        if (fragment.getActivity() != null) {
            getView().setImageDrawable(ImageUtils.toRoundDrawable(fragment.getActivity(), resource));
        }
    }
}
