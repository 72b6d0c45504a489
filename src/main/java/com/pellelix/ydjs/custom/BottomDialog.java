/*
 * A bottom-anchored dialog fragment with no title bar that lists gift entries in a vertical
 * RecyclerView. getInstance hands out one shared instance. Callers set the list and the listener
 * on it before it is shown, because onCreateView reads both fields when it builds the GiftAdapter.
 * onStart then pins the dialog window to the bottom of the screen at full width.
 */
package com.pellelix.ydjs.custom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.GiftAdapter;
import com.pellelix.ydjs.course.GiftListener;
import com.pellelix.ydjs.data.GiftData;

import java.util.List;

/**
 * 底部赠品选择框（全局一个实例，选择后由调用方通过 getInstance().dismiss() 关闭）
 */
public class BottomDialog extends DialogFragment {
    /**
     * Created lazily in getInstance and then kept. The same fragment is reused on every show, so
     * the list and listener from the previous use stay in place unless they are set again.
     */
    private static BottomDialog instance;
    private List<GiftData> giftDataList;
    private GiftListener giftListener;

    public static BottomDialog getInstance() {
        if (instance == null) {
            instance = new BottomDialog();
        }
        return instance;
    }

    /**
     * The list is only stored here. It takes effect the next time onCreateView runs, so setting it
     * while the dialog is showing does not change the visible list.
     */
    public void setGiftDataList(List<GiftData> giftDataList) {
        this.giftDataList = giftDataList;
    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style flag alone removes the title bar. Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom, container, false);
        RecyclerView rvGift = view.findViewById(R.id.rv_dlbottom_gift);
        rvGift.setLayoutManager(new LinearLayoutManager(getContext()));
        GiftAdapter giftAdapter = new GiftAdapter(getContext(), giftDataList);
        giftAdapter.setGiftListener(giftListener);
        rvGift.setAdapter(giftAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart, so the dialog and its window already exist. A
        // MATCH_PARENT width with a WRAP_CONTENT height gives a full-width sheet whose height
        // follows the list.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
