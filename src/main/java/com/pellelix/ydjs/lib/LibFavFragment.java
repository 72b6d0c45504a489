/*
 * Renders one favourited question from an ExamDetailData that the activity sets before the view is
 * created. onCreateView inflates the layout and fills it with a type label taken from type_id, the
 * user's answer, the analysis, up to four options with right/wrong markers, and the head text. The
 * question itself is parsed as HTML on a background thread so that image tags can be downloaded
 * and scaled to screen width. The parsed result is posted back to the UI thread, and the code
 * falls back to plain text when no image loaded. Nothing is filled in when examDetailData is null.
 */
package com.pellelix.ydjs.lib;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.data.ExamDetailData;
import com.pellelix.ydjs.data.OptionsData;
import com.pellelix.ydjs.uilts.PolyvScreenUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 题库分析-章节详情 - 一直收藏
 */
public class LibFavFragment extends BaseFragment {

    public LibFavFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.fragment_lib_fav, container, false );
        initView( view );
        return view;
    }

    /**
     * Set once in initView; question is written later by the Runnable the background task posts.
     */
    private TextView question, head;

    private void initView( View v ) {

        head = (TextView) v.findViewById( R.id.tv_frlibetail_head );
        question = (TextView) v.findViewById( R.id.tv_frlibetail_question );
        LinearLayout lla = (LinearLayout) v.findViewById( R.id.ll_frlibetail_a );
        TextView a = (TextView) v.findViewById( R.id.tv_frlibetail_a );
        TextView ainfo = (TextView) v.findViewById( R.id.tv_frlibetail_ainfo );
        LinearLayout llb = (LinearLayout) v.findViewById( R.id.ll_frlibetail_b );
        TextView b = (TextView) v.findViewById( R.id.tv_frlibetail_b );
        TextView binfo = (TextView) v.findViewById( R.id.tv_frlibetail_binfo );
        LinearLayout llc = (LinearLayout) v.findViewById( R.id.ll_frlibetail_c );
        TextView c = (TextView) v.findViewById( R.id.tv_frlibetail_c );
        TextView cinfo = (TextView) v.findViewById( R.id.tv_frlibetail_cinfo );
        LinearLayout lld = (LinearLayout) v.findViewById( R.id.ll_frlibetail_d );
        TextView d = (TextView) v.findViewById( R.id.tv_frlibetail_d );
        TextView dinfo = (TextView) v.findViewById( R.id.tv_frlibetail_dinfo );
        TextView analyze = (TextView) v.findViewById( R.id.tv_frlibetail_analyze );
        TextView answerView = (TextView) v.findViewById( R.id.tv_frlibetail_answer );
        TextView rightView = (TextView) v.findViewById( R.id.tv_frlibetail_right );
        TextView type = (TextView) v.findViewById( R.id.tv_frlibetail_type );

        // Without data, every view keeps the state the layout gives it.
        if ( examDetailData != null ) {
            // Maps type_id to a label: "1" single choice, "2" discrimination, "3" material
            // analysis, "4" activity design, "5" teaching design, "6" essay, "7" short answer. Any
            // other value, null included, shows the writing-question label.
            if ( "3".equals( examDetailData.getType_id() ) ) {
                type.setText( "（材料分析题）" );
            } else if ( "1".equals( examDetailData.getType_id() ) ) {
                type.setText( "（单项选择题）" );
            } else if ( "7".equals( examDetailData.getType_id() ) ) {
                type.setText( "（简答题）" );
            } else if ( "6".equals( examDetailData.getType_id() ) ) {
                type.setText( "（论述题）" );
            } else if ( "5".equals( examDetailData.getType_id() ) ) {
                type.setText( "（教学设计题）" );
            } else if ( "4".equals( examDetailData.getType_id() ) ) {
                type.setText( "（活动设计题）" );
            } else if ( "2".equals( examDetailData.getType_id() ) ) {
                type.setText( "（辨析题）" );
            } else {
                type.setText( "（写作题）" );
            }

            String answer = examDetailData.getAnswer();
            // With no recorded answer, the answer line keeps its layout state.
            if ( !TextUtils.isEmpty( answer ) ) {
                answerView.setVisibility( View.VISIBLE );
                answerView.setText( "您的答案是：" + answer );
            }

            String analyze1 = examDetailData.getAnalyze();
            if ( !TextUtils.isEmpty( analyze1 ) ) {
                analyze.setVisibility( View.VISIBLE );
                // fromHtml strips the markup, and appending "" turns the Spanned into a String, so
                // trim removes leading and trailing whitespace and newlines.
                analyze.setText( (Html.fromHtml( analyze1 ) + "").trim() );
            }

            List<OptionsData> options = examDetailData.getOptions();
            // Only lists of exactly two or four options are drawn; any other size, zero or three
            // included, sets no option row here.
            if ( options != null && ( options.size() == 4 || options.size() == 2 ) ) {

                OptionsData optionsData = options.get( 0 );
                if ( optionsData != null ) {
                    lla.setVisibility( View.VISIBLE );
                    ainfo.setText( optionsData.getTitle() );
                    // The badge first shows the wrong mark if the user chose this option,
                    // otherwise the letter. The is_right check below runs after it, so a correct
                    // option always ends with the right mark and empty text, even when the user
                    // chose it.
                    if ( "A".equals( answer ) ) {
                        a.setBackgroundResource( R.mipmap.mi_itemlibcard_cuo );
                    } else {
                        a.setText( "A" );
                    }

                    // Each correct option overwrites rightView, so if several options have
                    // is_right "1", the text names the last one checked.
                    if ( "1".equals( optionsData.getIs_right() ) ) {
                        rightView.setVisibility( View.VISIBLE );
                        rightView.setText( "本题正确答案为A。" );
                        a.setBackgroundResource( R.mipmap.mi_itemlibcard_dui );
                        a.setText( "" );
                    }
                }

                optionsData = options.get( 1 );
                if ( optionsData != null ) {
                    llb.setVisibility( View.VISIBLE );
                    binfo.setText( optionsData.getTitle() );

                    if ( "B".equals( answer ) ) {
                        b.setBackgroundResource( R.mipmap.mi_itemlibcard_cuo );
                    } else {
                        b.setText( "B" );
                    }
                    if ( "1".equals( optionsData.getIs_right() ) ) {
                        rightView.setVisibility( View.VISIBLE );
                        rightView.setText( "本题正确答案为B。" );
                        b.setBackgroundResource( R.mipmap.mi_itemlibcard_dui );
                        b.setText( "" );
                    }
                }

                // With two options only A and B are filled, and the C and D rows keep their layout
                // state.
                if ( options.size() == 4 ) {
                    optionsData = options.get( 2 );
                    if ( optionsData != null ) {
                        llc.setVisibility( View.VISIBLE );
                        cinfo.setText( optionsData.getTitle() );

                        if ( "C".equals( answer ) ) {
                            c.setBackgroundResource( R.mipmap.mi_itemlibcard_cuo );
                        } else {
                            c.setText( "C" );
                        }
                        if ( "1".equals( optionsData.getIs_right() ) ) {
                            rightView.setVisibility( View.VISIBLE );
                            rightView.setText( "本题正确答案为C。" );
                            c.setBackgroundResource( R.mipmap.mi_itemlibcard_dui );
                            c.setText( "" );
                        }
                    }

                    optionsData = options.get( 3 );
                    if ( optionsData != null ) {
                        lld.setVisibility( View.VISIBLE );
                        dinfo.setText( optionsData.getTitle() );

                        if ( "D".equals( answer ) ) {
                            d.setBackgroundResource( R.mipmap.mi_itemlibcard_cuo );
                        } else {
                            d.setText( "D" );
                        }
                        if ( "1".equals( optionsData.getIs_right() ) ) {
                            rightView.setVisibility( View.VISIBLE );
                            rightView.setText( "本题正确答案为D。" );
                            d.setBackgroundResource( R.mipmap.mi_itemlibcard_dui );
                            d.setText( "" );
                        }
                    }
                }
            }

            // Core size is the processor count and the maximum is twice that. With an unbounded
            // queue the pool never grows past its core size. Only one task is submitted, and the
            // shutdown below lets it finish before the threads stop.
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor( Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors() * 2,
                            1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>() );
            executor.execute( new Runnable() {
                // Set by the image getter during fromHtml and read in the posted Runnable. It
                // holds the outcome of the most recent image lookup, so with several images the
                // last one decides which text is shown.
                private boolean hasDraw;

                @Override
                public void run() {

                    // fromHtml calls this once per img tag with its src, and the download runs
                    // synchronously, which is why parsing happens off the UI thread.
                    Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable( String s ) {

                            Drawable drawables = null;
                            try {
                                URL aFileUrl = new URL( s );
                                try ( InputStream in = aFileUrl.openStream() ) {
                                    drawables = Drawable.createFromStream( in, "" );
                                }
                            } catch ( Exception e ) {
                                // Any failure (malformed URL, network or decode error) leaves the
                                // drawable null, which leads to the plain-text fallback.
                                hasDraw = false;
                            }
                            if ( drawables != null ) {
                                hasDraw = true;
                                int[] normalWH = PolyvScreenUtils.getNormalWH( (AppCompatActivity) getActivity() );
                                // normalWH[0] is the width, and the height keeps the aspect ratio:
                                // a 400×200 image with a width of 1080 gets bounds 1080×540.
                                drawables.setBounds( 0, 0, normalWH[0],
                                        drawables.getIntrinsicHeight() * normalWH[0] / drawables.getIntrinsicWidth() );
                            } else {
                                hasDraw = false;
                            }
                            return drawables;
                        }
                    };

                    // Runs on the worker thread, so every image is fetched inside this call.
                    final Spanned spanned = Html.fromHtml( examDetailData.getQuestion(), imageGetter, null );

                    // If the fragment is detached by the time parsing ends, getActivity() returns
                    // null and the result is dropped.
                    if ( getActivity() != null ) {
                        getActivity().runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                if ( hasDraw ) {
                                    question.setText( spanned );
                                }else{
                                    // Without a loaded image the tags are dropped and the question
                                    // is shown as trimmed plain text.
                                    question.setText( (Html.fromHtml( examDetailData.getQuestion() ) + "").trim() );
                                }
                            }
                        } );
                    }
                }
            } );
            // shutdown does not cancel the submitted task; it only refuses new ones.
            executor.shutdown();

            // The head is set on the UI thread at once, while the question text may arrive later.
            String head2 = examDetailData.getHead();
            if ( !TextUtils.isEmpty( head2 ) ) {
                head.setVisibility( View.VISIBLE );
                head.setText( (Html.fromHtml( head2 ) + "").trim() );
            }
        }
    }

    /**
     * Must be called before the view is created, as LibFavActivity does right after constructing
     * the fragment; the value lives only in this field.
     */
    public void setExamDetailData( ExamDetailData examDetailData ) {
        this.examDetailData = examDetailData;
    }

    private ExamDetailData examDetailData;
}
