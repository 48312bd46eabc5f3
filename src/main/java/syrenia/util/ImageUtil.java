/*
 * Static helper that decodes a drawable resource into a bitmap through the context's resources,
 * with no options and no caching.
 */
package syrenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    /** The bitmap of a drawable resource. */
    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
