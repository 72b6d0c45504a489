// 轮播图图片加载器：Banner 1.4 API 的替身（stand-in），不是真正的 SDK。
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike Banner's own ImageLoader, which implements the Serializable ImageLoaderInterface, this
 * stub implements no interface.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
