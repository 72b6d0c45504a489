/*
 * Opens a screen that only shows the activity_down layout and has no logic of its own.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;

public class DownActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
    }
}
