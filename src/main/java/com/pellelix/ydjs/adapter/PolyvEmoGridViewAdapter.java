/*
 * Fills a GridView with faces, one per key in lists. getView resolves each key to a drawable id
 * through PolyvFaceManager and, for bitmap drawables, makes opaque white, light grey and, for all
 * but two faces, black pixels transparent with eraseColor before showing the result. The key is
 * stored as the ImageView tag, so a recycled view already showing the same key skips that work.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.custom.PolyvFaceManager;
import com.pellelix.ydjs.custom.PolyvViewHolder;

import java.util.List;

public class PolyvEmoGridViewAdapter extends BaseAdapter {

    private List<String> lists;
    private Context context;
    private LayoutInflater inflater;

    public PolyvEmoGridViewAdapter(List<String> lists, Context context) {
        this.lists = lists;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a mutable ARGB_8888 copy of src in which each pixel exactly equal to color, alpha
     * included, is set to 0, fully transparent; src keeps its pixels. A 40×40 face needs a
     * 1600-int buffer.
     */
    public Bitmap eraseColor(final Bitmap src, final int color) {

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
        // Marks the copy as having alpha so the zeroed pixels count as transparent.
        b.setHasAlpha(true);

        int size = width * height;
        int[] argbBuff = new int[size];
        src.getPixels(argbBuff, 0, width, 0, 0, width, height);
        for (int i = 0; i < argbBuff.length; i++) {
            // Only exact matches are cleared: opaque white is 0xFFFFFFFF, so a white pixel with
            // any other alpha stays.
            if (argbBuff[i] == color) {
                argbBuff[i] = 0;
            }
        }
        b.setPixels(argbBuff, 0, width, 0, 0, width, height);

        return b;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.polyv_gridview_emo_item, null);
        }
        ImageView iv_emo = PolyvViewHolder.get(convertView, R.id.iv_emo);
        // The tag holds the face key this ImageView already shows. While it matches this
        // position's key, the face is not decoded or filtered again.
        if (!lists.get(position).equals(iv_emo.getTag())) {
            int faceId = PolyvFaceManager.getInstance().getFaceId(lists.get(position));
            Drawable d = context.getResources().getDrawable(faceId);
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                b = eraseColor(b, Color.WHITE);
                // Each eraseColor call makes a new copy, so most faces pass through three copies
                // and three full pixel scans.
                b = eraseColor(b, Color.rgb(230, 230, 230));

                if (faceId == R.mipmap.polyv_33 || faceId == R.mipmap.polyv_71) {
                    //这两个表情保留黑色像素
                    iv_emo.setImageBitmap(b);
                } else {
                    //其余表情去掉黑色像素
                    b = eraseColor(b, Color.BLACK);
                    iv_emo.setImageBitmap(b);
                }
            } else {
                iv_emo.setImageDrawable(d);
            }
            // Recording the key here is what lets the tag check skip this decode the next time
            // this view is bound to the same key.
            iv_emo.setTag(lists.get(position));
        }
        return convertView;
    }
}
