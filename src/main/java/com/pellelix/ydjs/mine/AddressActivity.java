/*
 * Lists the user's saved addresses and lets the user pick one, make one the default or delete one.
 * The list is fetched on every onStart, so it refreshes after returning from AddressEditActivity,
 * which the save button opens. All three server calls share the single iHttpState callback and are
 * told apart by their HttpData request id. The default and delete calls end with another list
 * fetch when they succeed. Row actions arrive through addressListener, which is handed to each new
 * AddressAdapter.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.AddressAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.AddressData;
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

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private List<AddressData> addressDataList;
    private AddressAdapter addressAdapter;

    /**
     * These hold the values of the address being made default from setDefault until the server
     * confirms. Only the numAddressDafult success branch reads them, and it writes them into
     * preferences.
     */
    private String defaultId;
    private String defaultName;
    private String defaultString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_acaddress_back);
        TextView tvSave = findViewById(R.id.tv_acaddress_save);
        listView = findViewById(R.id.lv_acaddress_list);

        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // Starts empty so the field is never null before the first response; each successful fetch
        // replaces it with a new list.
        addressDataList = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the list each time the screen becomes
        // visible again, including after an address is saved.
        getAddressList();
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SPUtil.get(this, "sp_user_id", ""));

        HttpUtil.getInstance().post(HttpData.numAddressList, "http://api.example/app/address/list", params, iHttpState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acaddress_back:
                finish();
                break;

            case R.id.tv_acaddress_save:
                startActivity(new Intent(AddressActivity.this, AddressEditActivity.class));
                break;
        }
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int id, JSONObject result) {
            switch (id) {
                case HttpData.numAddressList:
                    //获取地址数据
                    JSONArray array = result.optJSONArray("data");
                    // Each response builds a fresh list and, on the main thread, a fresh adapter
                    // instead of updating the old one. When data is missing or is not an array,
                    // the adapter already on screen is left in place.
                    addressDataList = new ArrayList<>();
                    Gson gson = new Gson();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Concatenating with an empty string turns the JSONObject into its
                            // JSON text, which Gson then maps onto AddressData.
                            AddressData addressData = gson.fromJson(array.optJSONObject(i) + "", AddressData.class);
                            addressDataList.add(addressData);
                        }
                        // View work goes through runOnUiThread so it runs on the main thread,
                        // whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressAdapter = new AddressAdapter(AddressActivity.this, addressDataList, addressListener);
                                listView.setAdapter(addressAdapter);
                            }
                        });
                    }
                    break;

                case HttpData.numAddressDafult:
                    //设置默认地址
                    SPUtil.put(AddressActivity.this, "sp_address_id", defaultId);
                    SPUtil.put(AddressActivity.this, "sp_address_info", defaultName);
                    SPUtil.put(AddressActivity.this, "sp_user_address", defaultString);

                    getAddressList();
                    break;

                case HttpData.numAddressDelete:
                    //删除地址
                    getAddressList();
                    break;
            }
        }

        @Override
        public void onFail(int id, String errMsg, String errMsgCN) {
            switch (id) {
                case HttpData.numAddressList:
                    //获取地址失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(AddressActivity.this, "查询地址失败, 请稍后重试");
                        }
                    });
                    break;

                case HttpData.numAddressDafult:
                    //设置默认地址失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(AddressActivity.this, "设置默认地址失败, 请稍后重试");
                        }
                    });
                    break;

                case HttpData.numAddressDelete:
                    //删除地址失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(AddressActivity.this, "删除地址失败, 请稍后重试");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Handed to each AddressAdapter. Select ends this screen, while default and delete each post a
     * request whose result comes back through iHttpState.
     */
    private AddressListener addressListener = new AddressListener() {
        @Override
        public void setSelect(String id, String name, String address) {
            //选择地址
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            // Returns the chosen address to the caller with result code 123 under the extras id,
            // name and address, so the caller has to check for that code.
            setResult(123, intent);

            finish();
        }

        @Override
        public void setDefault(String id, String name, String info) {
            //设置默认地址
            defaultId = id;
            defaultName = name;
            defaultString = info;
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", SPUtil.get(AddressActivity.this, "sp_user_id", ""));
            params.put("address_id", id);

            HttpUtil.getInstance().post(HttpData.numAddressDafult, "http://api.example/app/address/default", params, iHttpState);
        }

        @Override
        public void setDelete(String id) {
            //删除地址
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", SPUtil.get(AddressActivity.this, "sp_user_id", ""));
            params.put("address_id", id);

            // On success the list is simply fetched again; no preferences are changed here.
            HttpUtil.getInstance().post(HttpData.numAddressDelete, "http://api.example/app/address/delete", params, iHttpState);
        }
    };
}
