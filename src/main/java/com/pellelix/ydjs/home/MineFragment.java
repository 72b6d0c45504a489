/*
 * Profile tab that inflates fragment_mine and, on each start, shows the avatar and user name read
 * from SPUtil. Taps on its rows, photo and name are routed through one click handler. Every target
 * except ll_acmine_save first checks for a stored "sp_user_id". If that value is empty, the
 * handler finishes all tracked activities and opens LoginActivity. Otherwise it opens the matching
 * screen.
 */
package com.pellelix.ydjs.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.custom.CustomImageView;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.mine.AboutMainActivity;
import com.pellelix.ydjs.mine.CouponMineActivity;
import com.pellelix.ydjs.mine.InfoActivity;
import com.pellelix.ydjs.mine.OrderMineActivity;
import com.pellelix.ydjs.mine.WatchRecordActivity;
import com.pellelix.ydjs.uilts.SPUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both views are filled in onStart, so values saved while another screen was on top appear
     * when this tab shows again.
     */
    private CustomImageView ivphoto;
    private TextView tvname;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        LinearLayout llorder = inflate.findViewById(R.id.ll_acmine_order);
        LinearLayout llsave = inflate.findViewById(R.id.ll_acmine_save);
        LinearLayout llset = inflate.findViewById(R.id.ll_acmine_set);
        LinearLayout llmyorder = inflate.findViewById(R.id.ll_acmine_myOrder);
        LinearLayout llmycoupon = inflate.findViewById(R.id.ll_acmine_myCoupon);

        ivphoto = inflate.findViewById(R.id.iv_acmine_photo);
        tvname = inflate.findViewById(R.id.tv_acmine_name);
        llorder.setOnClickListener(this);
        llsave.setOnClickListener(this);
        llset.setOnClickListener(this);
        llmyorder.setOnClickListener(this);
        ivphoto.setOnClickListener(this);
        tvname.setOnClickListener(this);
        llmycoupon.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getActivity() is null while the fragment is detached, and SPUtil needs a Context, so the
        // refresh is skipped.
        if (getActivity() == null) {
            return;
        }
        String icon = SPUtil.get(getActivity(), "sp_user_icon", "");
        String name = SPUtil.get(getActivity(), "sp_user_name", "");
        // An empty icon skips loading and keeps the current image. If a non-empty icon fails to
        // load, the error request shows the bundled mipmap instead.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).error(Glide.with(getActivity()).load(getActivity().getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(ivphoto);
        }
        // An empty stored name leaves the current text in place instead of clearing it.
        if (!TextUtils.isEmpty(name)) {
            tvname.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // Starting activities and reading preferences both need the host activity, so taps
        // received while detached are ignored.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_acmine_photo:
            case R.id.tv_acmine_name:
                // Photo and name share one target. Without a stored user id, the handler finishes
                // tracked activities and starts LoginActivity through the host activity. With an
                // id, it opens InfoActivity.
                if (TextUtils.isEmpty(SPUtil.get(getActivity(), "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InfoActivity.class));
                }
                break;
            case R.id.ll_acmine_order:
                if (TextUtils.isEmpty(SPUtil.get(getActivity(), "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CourseMineActivity.class));
                }
                break;
            case R.id.ll_acmine_save:
                // This is the only row that opens without checking for a stored user id.
                startActivity(new Intent(getActivity(), AboutMainActivity.class));
                break;
            case R.id.ll_acmine_set:
                if (TextUtils.isEmpty(SPUtil.get(getActivity(), "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The ll_acmine_set row opens WatchRecordActivity once a user id is stored.
                    startActivity(new Intent(getActivity(), WatchRecordActivity.class));
                }
                break;
            case R.id.ll_acmine_myOrder:
                if (TextUtils.isEmpty(SPUtil.get(getActivity(), "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OrderMineActivity.class));
                }
                break;
            case R.id.ll_acmine_myCoupon:
                if (TextUtils.isEmpty(SPUtil.get(getActivity(), "sp_user_id", ""))) {
                    ActivitiesManager.getInstance().finishAll();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CouponMineActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
