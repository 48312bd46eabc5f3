/*
 * Loads images into ImageViews with Glide and shows them as circles, with the default user icon as
 * a round placeholder while loading. The load methods share one pattern: Glide decodes to a Bitmap
 * and centre-crops it. A BitmapImageViewTarget then wraps the result in toRoundDrawable inside
 * setResource. loadImageAndSave and downloadBitmap also write the bitmap to a path through
 * BitmapSaver. Two helpers set a view's layout width and height.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrenia.linking.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 整合图片加载
 */
public class ImageUtils {

    /**
     * 从资源ID 获取Drawable
     *
     * @param context c
     * @param resId   raw
     * @return drawable
     */
    public static Drawable getDrawableFromRes(Context context, int resId) {
        // The resource must decode to a bitmap; the resulting drawable is clipped to a circle.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * 将Bitmap 转换成圆形
     *
     * @param context cont
     * @param bitmap  bitmap
     * @return drawable
     */
    public static Drawable toRoundDrawable(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }


    /**
     * 从File 中加载图片文件
     *
     * @param context context
     * @param view    view
     * @param file    file
     */

    public static void loadImageFile(final Context context, final ImageView view, File file) {
        // Decoded again on every call to build the circular placeholder.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defult_user_icon);
        // Skipping the memory cache makes Glide read the file again instead of reusing an earlier
        // decode of the same file, and thumbnail(0.1f) shows a tenth-size version first.
        Glide.with(context)
                .load(file)
                .asBitmap()
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(toRoundDrawable(context, defaultBitmap))
                .thumbnail(0.1f)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the default behaviour, so the view gets
                        // the round drawable instead of the raw bitmap.
                        view.setImageDrawable(toRoundDrawable(context, resource));
                    }
                });
    }

    public static void loadImageUrl(final Context context, final ImageView view, String url) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defult_user_icon);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(toRoundDrawable(context, defaultBitmap))
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageDrawable(toRoundDrawable(context, resource));
                    }
                });
    }

    /**
     * @param context context
     * @param view    view
     * @param url     url
     * @param path    path
     */
    public static void loadImageAndSave(final Context context, final ImageView view, String url, final String path) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defult_user_icon);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(toRoundDrawable(context, defaultBitmap))
                .thumbnail(0.1f)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageDrawable(toRoundDrawable(context, resource));
                        try {
                            // A failed save is only printed; the view still shows the image.
                            BitmapSaver.saveBitmap(resource, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs on a new thread because get() blocks until Glide has decoded the image at size by size
     * pixels.
     */
    public static void downloadBitmap(final Context context, final String url, final String path, final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Glide.with(context)
                                .load(url)
                                .asBitmap()
                                .into(size, size)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    BitmapSaver.saveBitmap(bitmap, path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * 设置长宽
     *
     * @param view      view
     * @param viewWidth with
     */
    public static void setRatioSize(View view, int viewWidth) {
        // The view must already have layout params, such as those it gets from its parent, or the
        // assignments below throw.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is 9/16 of width with integer division, e.g. 1080 gives 607.
        layoutParams.height = viewWidth * 9 / 16;
        layoutParams.width = viewWidth;
        view.setLayoutParams(layoutParams);
    }

    public static void setViewSize(View view, int viewWidth, int viewHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = viewHeight;
        layoutParams.width = viewWidth;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 加载转换后的Bitmap,但是没有占位图
     *
     * @param context co
     * @param view    vi
     * @param url     ur
     */
    public static void loadImageNoPlaceholder(final Context context, final ImageView view, String url) {
        // Without a placeholder the view keeps its current drawable until the image arrives.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageDrawable(toRoundDrawable(context, resource));
                    }
                });
    }


    /**
     * Same steps as loadImageUrl.
     */
    public static void loadImageWithPlaceholder(final Context context, final ImageView view, String url) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defult_user_icon);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(toRoundDrawable(context, defaultBitmap))
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageDrawable(toRoundDrawable(context, resource));
                    }
                });
    }
}
