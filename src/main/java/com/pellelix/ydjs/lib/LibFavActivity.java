/*
 * Shows the user's favourited questions one per page in a ViewPager, with a "current/total" title.
 * On creation it stores "0" under sp_lib_isErr and posts the user id to the favourites endpoint.
 * The shared iHttpState callback then rebuilds the question list, the id list and the fragments
 * from the "favs" array, and installs a new adapter on the UI thread. The star button posts a
 * delete request for the question on the current page; a reply whose "result" is "1" triggers the
 * same favourites request again, so the pager is rebuilt. The card button opens LibFavListActivity
 * with the collected ids, and onActivityResult jumps to the page the user picked there.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibDetailAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.ExamDetailData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一直收藏
 */
public class LibFavActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows "page/total" while favourites exist, and an empty-state message otherwise.
     */
    private TextView tvtitle;
    private ViewPager vpbody;
    /**
     * Total number of favourites as text, set from the length of the favs array. It is read by the
     * page listener and by the UI-thread branch that picks the empty state, and stays empty until
     * the first reply arrives.
     */
    private String questionNum = "";
    private List<Fragment> fragments;
    /**
     * Question ids in the same order as fragments and examDetailDataList, so an index tapped on
     * the card list maps straight to a pager page.
     */
    private ArrayList<String> strings;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_lib_fav );
        initView();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // 123 is both the request code used in onClick and the result code LibFavListActivity
        // sets, so only a pick from that screen moves the pager; a missing extra falls back to
        // page 0.
        if ( 123 == requestCode && 123 == resultCode && data != null ) {
            int cardSelect = data.getIntExtra( "cardSelect", 0 );
            if ( vpbody != null ) {
                vpbody.setCurrentItem( cardSelect );
            }
        }
    }

    private void initView() {
        ImageView ivback = (ImageView) findViewById( R.id.iv_aclibfav_back );
        tvtitle  = (TextView) findViewById( R.id.tv_aclibfav_title );

        ImageView ivcard  = (ImageView) findViewById( R.id.iv_aclibfav_card );
        ImageView ivstar  = (ImageView) findViewById( R.id.iv_aclibfav_star );
        vpbody  = (ViewPager) findViewById( R.id.vp_aclibfav_body );

        ivback.setOnClickListener( this );
        ivcard.setOnClickListener( this );
        ivstar.setOnClickListener( this );
        vpbody.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Position is zero-based, so position 2 of 10 favourites shows "3/10".
                tvtitle.setText( (position+1) + "/" + questionNum );
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        } );

        // Resets the sp_lib_isErr preference to "0" each time this screen builds its views.
        SPUtil.put( this, "sp_lib_isErr", "0" );
        Map<String, Object> params = new HashMap<>();
        params.put( "user_id", SPUtil.get( this, "sp_user_id", "" ) );
        // The reply arrives in iHttpState under the numExamFav code, which replaces all three
        // lists.
        HttpUtil.getInstance().post( HttpData.numExamFav, "http://quiz.example/app/mocks/myfavs", params, iHttpState );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_aclibfav_back:
                finish();
                break;
            case R.id.iv_aclibfav_card:
                // 答题卡
                Intent intent = new Intent( this, LibFavListActivity.class );
                // "fans" makes the list screen title itself as the favourites list rather than the
                // answer list.
                intent.putExtra( "type", "fans" );
                // Before the first reply strings is null, so the extra is left out and the list
                // screen reads null ids.
                if ( strings != null ) {
                    intent.putExtra( "ids", strings );
                }
                startActivityForResult( intent, 123 );
                break;
            // Nothing is sent before favourites load or when the list is empty, which also keeps
            // getCurrentItem() from indexing an empty list.
            case R.id.iv_aclibfav_star:
                // 收藏
                if ( examDetailDataList == null || examDetailDataList.size() <= 0 ) {
                    break;
                }
                Map<String, Object> params = new HashMap<>();
                // The current page index also indexes examDetailDataList, because both lists are
                // built in the same loop.
                params.put( "question_id", examDetailDataList.get( vpbody.getCurrentItem() ).getId() );
                Log.d( "qwer", "onClick: " + examDetailDataList.get( vpbody.getCurrentItem() ).getId() );
                params.put( "mockexam_id", examDetailDataList.get( vpbody.getCurrentItem() ).getMockexam_id() );
                params.put( "chapter_id", examDetailDataList.get( vpbody.getCurrentItem() ).getChapter_id() );
                params.put( "exam_title", "" );
                // Asks the server to remove this question from the favourites.
                params.put( "action", "del" );
                params.put( "category", "0" );
                params.put( "user_id", SPUtil.get( this, "sp_user_id", "" ) );
                HttpUtil.getInstance().post( HttpData.numExamStar, "http://quiz.example/app/mocks/favquestion", params, iHttpState );
                break;

        }
    }

    /**
     * Parsed favourites, index-aligned with fragments and strings; null until the first reply.
     */
    private List<ExamDetailData> examDetailDataList;

    /**
     * One callback serves both requests, and the code argument tells which request replied. View
     * changes are posted with runOnUiThread so they run on the main thread whatever thread
     * delivers the reply.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onSuccess( int code, JSONObject data ) {
            Gson gson = new Gson();
            switch ( code ) {
                case HttpData.numExamStar:
                    final String result = data.optString( "result" );
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // On success the list is fetched again rather than edited locally, so
                            // the title and the pages are rebuilt from the server's state.
                            if ( "1".equals( result ) ) {
                                Map<String, Object> params = new HashMap<>();
                                params.put( "user_id", SPUtil.get( LibFavActivity.this, "sp_user_id", "" ) );
                                HttpUtil.getInstance().post( HttpData.numExamFav, "http://quiz.example/app/mocks/myfavs", params, iHttpState );
                                ToastUtil.showShort( LibFavActivity.this, "删除成功！" );
                            } else {
                                ToastUtil.showShort( LibFavActivity.this, "删除失败，请稍后重试！" );
                            }
                        }
                    } );
                    break;
                case HttpData.numExamFav:
                    JSONArray favs = data.optJSONArray( "favs" );
                    // The count is kept as text; "0" selects the empty-state branch below.
                    questionNum = favs.length() + "";
                    // Fresh lists are built on every reply, so a reload after a delete replaces
                    // the old pages instead of appending to them.
                    fragments = new ArrayList<>();
                    strings = new ArrayList<>();
                    examDetailDataList = new ArrayList<>();
                    for ( int i = 0 ; i < favs.length() ; i++ ) {
                        JSONObject optJSONObject = favs.optJSONObject( i );
                        strings.add( optJSONObject.optString( "id" ) );
                        // Each object is converted to an ExamDetailData through its JSON text, and
                        // the fragment renders from that object.
                        ExamDetailData examDetailData = gson.fromJson( optJSONObject + "", ExamDetailData.class );
                        examDetailDataList.add( examDetailData );
                        LibFavFragment libFavFragment = new LibFavFragment();
                        libFavFragment.setExamDetailData( examDetailData );
                        fragments.add( libFavFragment );
                    }

                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            // The title resets to "1/" plus the total, and the new adapter starts
                            // the pager on the first page.
                            if ( !"0".equals( questionNum ) ) {
                                tvtitle.setText( "1/" + questionNum );
                                vpbody.setAdapter( new LibDetailAdapter( getSupportFragmentManager(), fragments ) );
                                vpbody.setVisibility( View.VISIBLE );
                            } else {
                                // The text means "You have no favourites yet".
                                tvtitle.setText( "您暂无收藏" );
                                vpbody.setVisibility( View.GONE );
                            }
                        }
                    } );
                    break;
            }
        }

        @Override
        public void onFail( int code, String error, String jsonData ) {

        }

        @Override
        public void onStart() {

        }
    };
}
