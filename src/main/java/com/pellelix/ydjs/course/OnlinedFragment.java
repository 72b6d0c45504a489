/*
 * Shows a course's schedule as one flat list, in which each section row may be followed inline by
 * its video rows. The sections arrive in the "sectionList" argument and are copied into
 * sectionDatas, which the adapter shares. Expanding a section posts its id to the video-list
 * endpoint; the reply inserts the videos just after that section and records their count on it.
 * Collapsing removes that many rows again. location and isLoading tie each request to its reply,
 * so only one expansion is fetched at a time.
 */
package com.pellelix.ydjs.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OnlinePlayAdapter;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网课课程列表
 */

public class OnlinedFragment extends BaseFragment {
    /**
     * The flat list shown by the adapter; its indices are the adapter positions used by the click
     * callbacks.
     */
    private List<LiveData> sectionDatas;
    private OnlinePlayAdapter liveAdapter;
    /**
     * Index of the section whose videos were last requested; the reply inserts the videos right
     * after it.
     */
    private int location;
    /**
     * True while a video request is pending; further expand taps are ignored until a success or a
     * failure clears it.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coursed, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rl_frcourse_list);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<LiveData> sectionDataList = bundle.getParcelableArrayList("sectionList");
            // Copied into a fresh list because rows are later inserted into it and removed from
            // it.
            sectionDatas = new ArrayList<>();
            if (sectionDataList != null) {
                for (int i = 0; i < sectionDataList.size(); i++) {
                    sectionDatas.add(sectionDataList.get(i));
                }
            }

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
            liveAdapter = new OnlinePlayAdapter(getActivity());
            if (expandListClickListener != null) {
                liveAdapter.setExpandListClickListener(expandListClickListener);
            }
            // The adapter gets the same list object that expand and collapse edit.
            liveAdapter.setStrings(sectionDatas);
            recyclerView.setAdapter(liveAdapter);
        }

    }

    private ExpandListClickListener expandListClickListener = new ExpandListClickListener() {
        @Override
        public void onExpandChildren(int position) {
            // Bounds check against the adapter's count before indexing sectionDatas.
            if (liveAdapter.getItemCount() > position) {
                LiveData sectionData = sectionDatas.get(position);
                if (sectionData != null) {
                    // A tap while a request is pending is dropped rather than queued.
                    if (!isLoading) {
                        location = position;
                        isLoading = true;
                        Map<String, Object> map = new HashMap<>();
                        map.put("class_id", sectionData.getId());
                        HttpUtil.getInstance().post(HttpData.numVideo, "http://api.school.example/app/video/list", map, iHttpState);
                    }
                }
            }
        }

        @Override
        public void onHideChildren(int position, int childCount) {
            if (sectionDatas != null && liveAdapter != null && liveAdapter.getItemCount() > position) {
                LiveData sectionData = sectionDatas.get(position);
                sectionData.setChild_count(0);
                sectionDatas.set(position, sectionData);
                // Removing position + 1 repeatedly deletes the childCount rows just after the
                // section. With position 2 and childCount 3, rows 3, 4 and 5 go and the row that
                // was at 6 becomes 3.
                for (int i = 0; i < childCount; i++) {
                    sectionDatas.remove(position + 1);
                }
                liveAdapter.notifyItemRangeRemoved(position + 1, childCount);
                // A section still loading below moves up with the rows removed
                if (position < location) {
                    // For example, with location 5, collapsing 3 rows under position 1 leaves
                    // location at 2.
                    location -= childCount;
                }
            }
        }

        @Override
        public void select(int position) {
            if (getActivity() == null)
                return;
            if (sectionDatas == null || liveAdapter == null)
                return;
            LiveData liveData = sectionDatas.get(position);
            // Only rows with status "2" open the player; taps on other rows do nothing.
            if ("2".equals(liveData.getStatus())) {
                Intent intent = new Intent(getActivity(), OnlineMineActivity.class);
                intent.putExtra("courseData", liveData.getClass_table_id());
                intent.putExtra("video", liveData.getVideo_id());
                intent.putExtra("type", "1");
                getActivity().startActivity(intent);

            }
        }
    };

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int api, JSONObject response) {
            switch (api) {
                case HttpData.numVideo://child
                    final JSONArray listData = response.optJSONArray("list");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sectionDatas != null && listData != null) {
                                    if (listData.length() > 0) {
                                        final Gson gson = new Gson();
                                        for (int i = 0; i < listData.length(); i++) {
                                            LiveData sectionData = gson.fromJson("" + listData.optJSONObject(i), LiveData.class);
                                            // Child numbers count from 1 in the order of the
                                            // reply.
                                            sectionData.setChild(i + 1);
                                            // Inserting at location + 1 + i keeps the reply order:
                                            // with location 4 and three videos, they become rows
                                            // 5, 6 and 7.
                                            sectionDatas.add(location + 1 + i, sectionData);
                                        }
                                        if (liveAdapter != null) {
                                            LiveData sectionData = sectionDatas.get(location);
                                            // The parent records the count, so a later collapse
                                            // knows how many rows to remove.
                                            sectionData.setChild_count(listData.length());
                                            sectionDatas.set(location, sectionData);
                                            liveAdapter.setStrings(sectionDatas);
                                            liveAdapter.notifyItemRangeInserted(location + 1, listData.length());
                                        }
                                    }
                                }
                                // Cleared even for an empty reply, so the section can be tapped
                                // again.
                                isLoading = false;
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onFail(int api, String reason, String error) {
            switch (api) {
                case HttpData.numVideo:
                    // A failure only clears the flag; no rows change.
                    isLoading = false;
                    break;
            }
        }
    };
}
