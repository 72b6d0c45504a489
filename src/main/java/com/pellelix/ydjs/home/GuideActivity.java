/*
 * Shows the intro pages in a ViewPager, with a row of gray dots and one indicator image that
 * slides over them. One dot is created per adapter page. After layout, the spacing between the
 * first two dots is measured, and each scroll step moves the indicator by page position times that
 * spacing. The bottom button advances one page. On the last page its label changes, and clicking
 * it stores a visitor login state and opens the main screen.
 */
package com.pellelix.ydjs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.GuideAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.uilts.SPUtil;

public class GuideActivity extends BaseActivity {
  /**
   * Pixel distance between the left edges of the first two dots. It is 0 until the first layout
   * pass, so the indicator stays at the left edge until then.
   */
  private int ipoint;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    initView();
  }
  
  private void initView() {
    final ViewPager vpGuide = findViewById(R.id.vp_acguide_bg);
    final LinearLayout llpoint = findViewById(R.id.ll_acguide_point);
    final ImageView ivpoint = findViewById(R.id.iv_acguide_point);
    final TextView tvgo = findViewById(R.id.tv_acguide_go);
    tvgo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Compares against the label that onPageSelected sets on the last page.
        if ("登录".contentEquals(tvgo.getText())) {
          // Stores "0", which FirstActivity treats as neither empty nor "1", so the next launch
          // goes to login.
          SPUtil.put(GuideActivity.this, "sp_logined", "0");
          SPUtil.put(GuideActivity.this, "sp_user_name", "游客");
          SPUtil.put(GuideActivity.this, "sp_consult",
              "http://live.jswebcall.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&refer=app");
          startActivity(new Intent(GuideActivity.this, MainActivity.class));
          finish();
        } else {
          vpGuide.setCurrentItem(vpGuide.getCurrentItem() + 1);
        }
      }
    });
    
    // 添加小点点
    final GuideAdapter guideAdapter = new GuideAdapter(this);
    vpGuide.setAdapter(guideAdapter);
    for (int i = 0; i < guideAdapter.getCount(); i++) {
      ImageView imageView = new ImageView(this);
      imageView.setBackgroundResource(R.drawable.dr_shape_point_gray);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
          (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Every dot after the first gets a 10-pixel left gap, so the spacing equals the dot width
      // plus 10.
      if (i > 0) {
        layoutParams.leftMargin = 10;
      }
      imageView.setLayoutParams(layoutParams);
      llpoint.addView(imageView);
    }
    
    ivpoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
        .OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Requires at least two pages, because it reads the second dot. The listener stays
        // registered, so the spacing is measured again on every layout pass.
        ipoint = llpoint.getChildAt(1).getLeft() - llpoint.getChildAt(0).getLeft();
      }
    });
    
    vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: a spacing of 30 px at position 1 with a 0.5 offset gives a left margin of 30 +
        // 15 = 45.
        int offset = (int) (position * ipoint + (positionOffset * ipoint));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivpoint
            .getLayoutParams();
        layoutParams.leftMargin = offset;
        ivpoint.setLayoutParams(layoutParams);
      }
      
      @Override
      public void onPageSelected(int position) {
        // With 3 pages, only position 2 shows the final label. With a single page the label never
        // changes, so the click only tries to advance.
        if (1 < guideAdapter.getCount() && position == guideAdapter.getCount() - 1) {
          tvgo.setText("登录");
        } else {
          tvgo.setText("下一步");
        }
      }
      
      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }
}
