/*
 * Builds the course introduction from its arguments: the info text is rendered as HTML or hidden
 * when empty, and the detail image is loaded with Glide into a view whose height is scaled to keep
 * the image's aspect ratio at full screen width.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseFragment;

/**
 * 课程介绍：参数 info(介绍文字/HTML)、img(详情图)、width/height(详情图原始宽高)
 */
public class CourseInfoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tvInfo = view.findViewById(R.id.tv_frcourseinfo_info);
        ImageView ivImg = view.findViewById(R.id.iv_frcourseinfo_img);
        Bundle bundle = getArguments();
        // Without arguments both views keep their layout defaults.
        if (bundle == null) {
            return;
        }
        String info = bundle.getString("info");
        if (TextUtils.isEmpty(info)) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setText(Html.fromHtml(info));
        }
        String img = bundle.getString("img");
        if (!TextUtils.isEmpty(img)) {
            int width = bundle.getInt("width");
            int height = bundle.getInt("height");
            // With a missing or zero size the layout height is left as it is and only the image is
            // loaded.
            if (width > 0 && height > 0) {
                // 按屏幕宽度等比缩放详情图高度
                ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
                // The long cast keeps screen width times image height from overflowing int; e.g. a
                // 1080 px screen and a 750x1500 image give 1080*1500/750 = 2160 px.
                layoutParams.height = (int) ((long) getResources().getDisplayMetrics().widthPixels * height / width);
                ivImg.setLayoutParams(layoutParams);
            }
            Glide.with(this).load(img).into(ivImg);
        }
    }
}
