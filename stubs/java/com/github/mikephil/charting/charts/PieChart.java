// 饼图控件：MPAndroidChart 的替身（stand-in），不是真正的库。
// 按数据项比例画扇形（中间留空心圆），扇形上写数值，下方画图例，右下角写说明。
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float textSize;
    private PieData data;
    private Description description;
    private boolean usePercentValues, drawEntryLabels = true;
    private float holeRadius = 50, transparentCircleRadius = 55;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * This stub ignores both durations and only redraws, unlike MPAndroidChart, which animates the
     * chart along X and Y over the given milliseconds.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its "No chart data
        // available." text instead.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = 0;
        for (PieEntry e : entries) {
            sum += e.getValue();
        }
        float legendH = textSize * 2;
        float r = Math.min(getWidth(), getHeight() - legendH) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = (getHeight() - legendH) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        float angle = 270;
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            float sweep = 360f * entries.get(i).getValue() / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);

        // 扇形上的数值与标签
        paint.setTextAlign(Paint.Align.CENTER);
        float textR = r * (1 + holeRadius / 100f) / 2f;
        angle = 270;
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            PieEntry e = entries.get(i);
            float sweep = 360f * e.getValue() / sum;
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) (textR * Math.cos(mid));
                float y = cy + (float) (textR * Math.sin(mid));
                float value = usePercentValues ? e.getValue() / sum * 100 : e.getValue();
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(text, x, y + textSize / 3, paint);
                // Entry labels are dark gray here, whereas MPAndroidChart draws them in white by
                // default.
                if (drawEntryLabels && e.getLabel() != null) {
                    canvas.drawText(e.getLabel(), x, y + textSize * 4 / 3, paint);
                }
            }
            angle += sweep;
        }

        // 图例：各项颜色与标签，最后是数据集名称
        paint.setTextAlign(Paint.Align.LEFT);
        float x = textSize / 2, y = getHeight() - textSize / 2;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, paint);
            x += textSize * 1.2f;
            String label = entries.get(i).getLabel();
            if (label != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + textSize / 2;
            }
        }
        if (set.getLabel() != null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, y, paint);
        }
        if (description != null && !TextUtils.isEmpty(description.getText())) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - textSize / 2, y, paint);
        }
    }
}
