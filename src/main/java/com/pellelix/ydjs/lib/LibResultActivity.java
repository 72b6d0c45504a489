/*
 * Shows an exam report built from intent extras: the score, correct count, elapsed time and points
 * earned, a pie chart of right versus remaining answers, and a grid of answer cards. On creation
 * it registers itself through ActivitiesManager.addLibActivity. The analysis button opens
 * LibAnayzeDetailActivity for the same mock exam and chapter and closes this screen, while the
 * back and go buttons just close it.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibFavAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.ExamErrData;

import java.util.ArrayList;

/**
 * 报告分析
 */
public class LibResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_lib_result );
        initView();
    }

    /**
     * Question count as text from the "danCount" extra; it forms the pie's total. The "0" default
     * is replaced whenever an intent exists.
     */
    private String danCount = "0";

    private void initView() {
        ActivitiesManager.getInstance().addLibActivity( this );
        ImageView ivback = (ImageView) findViewById( R.id.iv_aclibresult_back );
        TextView score = (TextView) findViewById( R.id.tv_aclibr_score );
        TextView examtime = (TextView) findViewById( R.id.tv_aclibresult_examtime );
        PieChart pc = (PieChart) findViewById( R.id.pc_aclibresult_pie );
        RecyclerView rvlist = (RecyclerView) findViewById( R.id.rv_aclibresult_list );
        TextView anayse = (TextView) findViewById( R.id.tv_aclibresult_anayse );
        TextView right = (TextView) findViewById( R.id.tv_aclibr_right );
        TextView go = (TextView) findViewById( R.id.tv_aclibresult_go );
        TextView zong = (TextView) findViewById( R.id.tv_aclibr_zong );
        TextView tvintegral = (TextView) findViewById( R.id.tv_aclibr_integral );

        ivback.setOnClickListener( this );
        anayse.setOnClickListener( this );
        rvlist.setHasFixedSize( true );
        go.setOnClickListener( this );
        rvlist.setLayoutManager( new GridLayoutManager( this, 5 ) );

        if ( getIntent() != null ) {
            danCount = getIntent().getStringExtra( "danCount" );
            errData = getIntent().getParcelableExtra( "examErrData" );
            if ( errData != null ) {
                score.setText( errData.getTotalscore() + "" );
                right.setText( errData.getRight() + "" );
                // The points sentence appears only when single is non-null and not "0"; it reports
                // the points earned this time and the account total.
                if ( errData.getSingle() != null &&
                        !"0".equals( errData.getSingle() ) ) {
                    tvintegral.setText( "本次答题获得了" + errData.getSingle() +
                            "积分，恭喜您，您的积分账户已有" + errData.getIntegral() + "积分，达到了历史新高度！" );
                }
                // usedtime is in milliseconds: "125000" gives 125 seconds, shown as "2:05", with
                // the zero padding used when the seconds are below 10.
                long usetimes = Integer.valueOf( errData.getUsedtime() ) / 1000;
                long last = usetimes % 60;
                if ( last < 10 ) {
                    examtime.setText( "所用时长：" + usetimes / 60 + ":0" + last );
                } else {
                    examtime.setText( "所用时长：" + usetimes / 60 + ":" + last );
                }

                // The chart reads errData, so it is built only inside this branch.
                initPie( pc );
            }
            ArrayList<String> answer = getIntent().getStringArrayListExtra( "answer" );
            zong.setText( answer.size() + "" );
            // Cards on this screen ignore taps.
            rvlist.setAdapter( new LibFavAdapter( this, answer, new LibCardListener() {
                @Override
                public void selector( int position ) {

                }
            } ) );
        }
    }

    private ExamErrData errData;

    /**
     * Expects errData to be non-null and both getRight() and danCount to be integer text.
     */
    private void initPie( PieChart pc ) {
        // With percent values the slices show shares: right 8 of danCount 10 gives slices of 8 and
        // 2, drawn as 80% and 20%.
        pc.setUsePercentValues( true );
        pc.setDrawEntryLabels( false );
        // A hole of 75 inside a transparent circle of 78 leaves a thin ring, and the animation
        // runs 1800 ms on each axis.
        pc.setHoleRadius( 75 );
        pc.setTransparentCircleRadius( 78 );
        pc.animateXY( 1800, 1800 );

        Description description = new Description();
        // An empty description text means no description label is drawn on the chart.
        description.setText( "" );
        pc.setDescription( description );

        ArrayList<PieEntry> entries = new ArrayList<>();
        Integer rightI = Integer.valueOf( errData.getRight() );
        entries.add( new PieEntry( rightI, "正答率" ) );
        Integer danI = Integer.valueOf( danCount );
        // The second slice is the remainder and has no label of its own; the data set's label,
        // meaning "error rate", names it.
        entries.add( new PieEntry( danI - rightI ) );

        PieDataSet pieDataSet = new PieDataSet( entries, "错误率" );
        pieDataSet.setColors( ColorTemplate.MATERIAL_COLORS );
        PieData pieData = new PieData( pieDataSet );
        pieData.setValueFormatter( new PercentFormatter() );
        pc.setData( pieData );
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_aclibresult_back:
                finish();
                break;
            case R.id.tv_aclibresult_anayse:
                // 详细解析
                // 章节详情
                Intent intent = new Intent( this, LibAnayzeDetailActivity.class );
                // Without errData the button does nothing.
                if ( errData != null ) {
                    intent.putExtra( "mockexam_id", errData.getMockexam_id() );
                    intent.putExtra( "chapter_id", errData.getChapter_id() );
                    startActivity( intent );
                    // Closing the report here means going back from the detail screen does not
                    // return to it.
                    finish();
                }
                break;
            case R.id.tv_aclibresult_go:
                finish();
                break;
        }
    }
}
