/*
 * Feeds a ViewPager with three guide pages, each an image and a caption taken from the same index
 * of two parallel arrays. instantiateItem inflates a page, fills it, adds it to the container and
 * returns the view itself as the page key, which isViewFromObject matches by identity and
 * destroyItem removes again.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;

/**
 * 引导页
 */
public class GuideAdapter extends PagerAdapter {

    private Context context;
    /**
     * The page count comes from this array, so texts must hold at least as many entries; index i
     * of both arrays forms page i.
     */
    private int[] images = {R.mipmap.mi_guide_one, R.mipmap.mi_guide_two, R.mipmap.mi_guide_three};
    private String[] texts = {"海量题库，随时随地刷题练习", "名师网课，直播回放随心学", "模拟考试，查漏补缺稳提分"};

    public GuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below, as the pager requires instantiateItem to do.
        View view = LayoutInflater.from(context).inflate(R.layout.item_guide, container, false);
        ImageView ivImg = view.findViewById(R.id.iv_itguide_img);
        TextView tvText = view.findViewById(R.id.tv_itguide_text);
        ivImg.setImageResource(images[position]);
        tvText.setText(texts[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
