/*
 * Edits or creates one shipping address and posts it to the server. When the launching intent
 * carries an AddressData under "address", the form is prefilled and notNew is set, so the save
 * request includes address_id; otherwise it has no id. Province, city and county are kept in three
 * strings, filled either by that prefill or by the wheel picker, and save requires all three. Save
 * checks the fields in a fixed order, stops at the first failure with a toast, and closes the
 * screen when the server succeeds.
 */
package com.pellelix.ydjs.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.AddressData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    private CityPickerView mPicker;

    private ImageView ivBack;
    private TextView tvcity;
    private EditText etname, etphone, etaddress;
    private AddressData mAddress;
    /**
     * True only when an existing address was passed in. It decides whether address_id is sent, and
     * mAddress is never null while it is true.
     */
    private boolean notNew;

    /**
     * Set only by the picker callback or by the prefill, never by typing. The city label is set at
     * the same moment in both places, so the label and these strings match.
     */
    private String stProvince, stCity, stCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        initView();

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_acaddresse_back);
        etname = findViewById(R.id.et_acaddresse_name);
        etphone = findViewById(R.id.et_acaddresse_num);
        etaddress = findViewById(R.id.et_acaddresse_address);
        tvcity = findViewById(R.id.tv_acaddresse_city);
        TextView tvsave = findViewById(R.id.tv_acaddresse_save);

        mPicker = new CityPickerView();
        mPicker.init(this);
        //默认选中的省市区
        CityConfig cityConfig = new CityConfig.Builder()
                .province("北京市")
                .city("北京市")
                .district("朝阳区")
                .build();
        // This config only sets where the wheels start. It does not fill stProvince and the
        // others, so a new address still needs a pick before it can be saved.
        mPicker.setConfig(cityConfig);
        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份province,城市city,地区district

                if (province != null && city != null && district != null) {

                    stProvince = province.getName();
                    stCity = city.getName();
                    stCounty = district.getName();
                    tvcity.setText(province.getName() + city.getName() + district.getName());
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; any earlier selection is kept.
                ToastUtils.showLongToast(AddressEditActivity.this, "已取消");
            }
        });

        ivBack.setOnClickListener(this);
        tvcity.setOnClickListener(this);
        tvsave.setOnClickListener(this);

        if (getIntent() != null) {
            // AddressData has to be Parcelable for this call. AddressActivity opens this screen
            // without the extra, so it takes the new-address path.
            mAddress = getIntent().getParcelableExtra("address");
            if (mAddress != null) {
                notNew = true;
                etname.setText(mAddress.getName());
                etphone.setText(mAddress.getPhone());
                stProvince = mAddress.getProvince();
                stCity = mAddress.getCity();
                stCounty = mAddress.getCounty();
                tvcity.setText(stProvince + stCity + stCounty);
                etaddress.setText(mAddress.getAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acaddresse_back:
                finish();
                break;

            case R.id.tv_acaddresse_city:
                NormalUtil.hideSoftKeyboard(this);
                mPicker.showCityPicker();
                break;

            case R.id.tv_acaddresse_save:
                //地址保存
                NormalUtil.hideSoftKeyboard(this);

                // Concatenation turns the Editable into a String. A value made only of spaces is
                // not empty and passes this check.
                if (TextUtils.isEmpty(etname.getText() + "")) {
                    ToastUtil.showShort(AddressEditActivity.this, "请输入收货人姓名");
                    return;
                }

                // Length counts characters, so 15 characters are accepted and 16 are rejected,
                // whatever the script.
                if (etname.getText().length() > 15) {
                    ToastUtil.showShort(AddressEditActivity.this, "您输入的姓名过长，请修改！");
                    return;
                }

                if (TextUtils.isEmpty(etphone.getText() + "")) {
                    ToastUtil.showShort(AddressEditActivity.this, "请输入手机号");
                    return;
                }

                // Only the length is checked: 11 characters of any kind pass, while 10 or 12 are
                // rejected.
                if (etphone.getText().length() != 11) {
                    ToastUtil.showShort(AddressEditActivity.this, "您输入的手机号错误，请修改！");
                    return;
                }

                // For a new address these stay null until the picker reports a full selection, so
                // this is where an unpicked region is caught.
                if (TextUtils.isEmpty(stProvince) || TextUtils.isEmpty(stCity) || TextUtils.isEmpty(stCounty)) {
                    ToastUtil.showShort(AddressEditActivity.this, "请选择省市区");
                    return;
                }

                if (TextUtils.isEmpty(etaddress.getText() + "")) {
                    ToastUtil.showShort(AddressEditActivity.this, "请输入详细地址");
                    return;
                }

                // Same rule as the name: up to 30 characters are accepted and 31 are rejected.
                if (etaddress.getText().length() > 30) {
                    ToastUtil.showShort(AddressEditActivity.this, "您输入的详细地址过长，请修改！");
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                // address_id is sent only when editing; a new address is posted without it.
                if (notNew) {
                    params.put("address_id", mAddress.getId());
                }
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                params.put("name", etname.getText() + "");
                params.put("phone", etphone.getText() + "");
                params.put("address", etaddress.getText() + "");
                // The earlier check guarantees these strings are non-empty here, so the
                // concatenation never turns a null into text.
                params.put("province", stProvince + "");
                params.put("city", stCity + "");
                params.put("county", stCounty + "");

                HttpUtil.getInstance().post(HttpData.numSetAddress, "http://api.example/app/address/save", params, iHttpState);
                break;
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int id, JSONObject result) {
            // The response body is not read: any success for this request id counts as saved.
            // Finishing returns to the previous screen.
            if (id == HttpData.numSetAddress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(AddressEditActivity.this, "地址保存成功");
                        finish();
                    }
                });
            }
        }

        @Override
        public void onFail(int id, String errMsg, String errMsgCN) {
            // On failure the form stays open with its input, so the user can try again.
            if (id == HttpData.numSetAddress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(AddressEditActivity.this, "地址保存失败, 请稍后重试");
                    }
                });
            }
        }
    };
}
