/*
 * Shows a five-column grid of the question ids received in the "ids" extra. The screen is titled
 * as a favourites list when "type" is "fans" and as an answer list otherwise. Tapping a card
 * returns its index to the caller as "cardSelect" with result code 123 and closes the screen, and
 * LibFavActivity uses that index as its pager page.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibFavAdapter;
import com.pellelix.ydjs.base.BaseActivity;

import java.util.ArrayList;

/**
 * 题库分析-收藏列表
 */
public class LibFavListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_lib_fav_list );
        initView();
    }

    private void initView() {
        ImageView ivback = (ImageView) findViewById( R.id.iv_aclibcard_back );
        TextView header = (TextView) findViewById( R.id.tv_accoursed_title );
        RecyclerView rvlist = (RecyclerView) findViewById( R.id.rv_aclibcard_list );

        rvlist.setHasFixedSize( true );
        // Five cards per row.
        rvlist.setLayoutManager( new GridLayoutManager( this, 5 ) );

        ivback.setOnClickListener( this );
        if ( getIntent() != null ) {
            // Null when the caller sent no ids; the adapter receives the value unchanged.
            ids = getIntent().getStringArrayListExtra( "ids" );
            if ( "fans".equals( getIntent().getStringExtra( "type" ) ) ) {
                header.setText( "收藏列表" );
            } else {
                header.setText( "答题列表" );
            }
        }
        rvlist.setAdapter( new LibFavAdapter( this, ids, libCardListener ) );
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_aclibcard_back:
                finish();
                finish();
                break;
        }
    }

    private ArrayList<String> ids;
    /**
     * LibFavAdapter calls this with the tapped position, which matches the caller's list order
     * because the ids arrived in that order.
     */
    private LibCardListener libCardListener = new LibCardListener() {
        @Override
        public void selector( int cardSelect ) {
            Intent intent = new Intent();
            intent.putExtra( "cardSelect", cardSelect );
            // 123 matches the result code LibFavActivity checks before it moves its pager.
            setResult( 123, intent );
            finish();
        }
    };
}
