/*
 * Fades each image URI in over 500 ms the first time it finishes loading, and shows it without
 * animation after that. The static synchronized displayedImages list is shared by every instance
 * in the process, so a URI that has faded in once is not animated again anywhere.
 */
package com.pellelix.ydjs.course;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PolyvAnimateFirstDisplayListener extends SimpleImageLoadingListener {
    public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    boolean cacheFound;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is skipped. The view is cast to ImageView, so this listener only works
        // with image views.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            // 判断是否是第一次加载图片
            if (!displayedImages.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(imageView, 500);//淡入效果
                displayedImages.add(imageUri);
            }
        }
    }
}
