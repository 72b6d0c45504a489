/*
 * Shows a vertical list of teacher entries passed in through the fragment's arguments under the
 * "teach" key.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.TeacherAdapter;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;

import java.util.ArrayList;

public class CourseTeachFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_teach, container, false);
        initView(view);
        return view;
    }

    /**
     * Nothing is set up while the fragment has no activity. Without arguments the adapter gets an
     * empty list; with arguments it gets whatever the "teach" key holds.
     */
    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rl_rvCourse_list);
        recyclerView.setHasFixedSize(true);
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            ArrayList teacherDataList = new ArrayList<>();
            TeacherAdapter teacherAdapter = new TeacherAdapter(getActivity());
            Bundle bundle = getArguments();
            if (bundle != null) {
                teacherDataList = bundle.getParcelableArrayList("teach");
            }
            teacherAdapter.setTeacherDataList(teacherDataList);
            recyclerView.setAdapter(teacherAdapter);
        }
    }
}
