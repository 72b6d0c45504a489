/*
 * Dialog fragment that lists strings in a RecyclerView and passes a listener to the adapter for
 * each choice. showDialog writes the list and listener straight into the fragment's fields before
 * adding it, and initView reads them when the view is created.
 */
package com.pellelix.ydjs.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.UseIntegralAdapter;

import java.util.List;

public class IntegralFragment extends DialogFragment {

    private IntegralListener listener;
    private List<String> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integral, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Only showDialog sets these fields; if either is null the RecyclerView gets no adapter.
        if (list != null && listener != null) {
            RecyclerView rvIntegral = view.findViewById(R.id.rv_frintegral_list);
            rvIntegral.setHasFixedSize(true);
            rvIntegral.setLayoutManager(new LinearLayoutManager(getActivity()));
            UseIntegralAdapter useIntegralAdapter = new UseIntegralAdapter(getActivity());
            useIntegralAdapter.setList(list);
            useIntegralAdapter.setListener(listener);
            rvIntegral.setAdapter(useIntegralAdapter);
        }
    }

    /**
     * Reuses a fragment already registered under the tag and updates its list and listener. It
     * adds the fragment only if it is not yet added and the activity is not finishing, so repeated
     * calls do not stack dialogs; returns null for a null activity.
     */
    public static IntegralFragment showDialog(AppCompatActivity activity, List<String> list, IntegralListener listener) {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            String FRAGMENT_TAG = "SeerviceFragment";
            IntegralFragment fragment = (IntegralFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new IntegralFragment();
            }
            fragment.list = list;
            fragment.listener = listener;
            if (!activity.isFinishing() && !fragment.isAdded()) {
                // commitAllowingStateLoss lets the add run even after the activity's state has
                // been saved.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
            return fragment;
        } else {
            return null;
        }
    }
}
