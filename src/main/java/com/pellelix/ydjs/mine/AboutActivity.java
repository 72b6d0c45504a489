/*
 * A static about screen that shows its layout and closes when the back icon is tapped.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ImageView ivBack = findViewById(R.id.iv_acabout_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the screen that opened this one; nothing is passed back.
                finish();
            }
        });
    }
}
