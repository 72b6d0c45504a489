/*
 * Stand-in for the Polyv cloud-class PPT (document) view (not the Polyv SDK), written for this app
 * from its callers: a text view that names the channel whose slides it shows.
 */
package com.easefun.polyv.cloudclass.ppt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PolyvPPTView extends TextView {

    public PolyvPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
    }

    public void setChannel(String channelId) {
        setText("PPT 课件\n频道 " + channelId);
    }
}
