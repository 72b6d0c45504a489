/*
 * Profile screen that shows the stored phone number, nickname and avatar. From it the user can
 * pick a new avatar by camera or album, save a new nickname, open the password screen, or sign
 * out. The values come from SPUtil preferences. A nickname save goes to the server through the
 * shared callback, which writes the name returned by the server back into preferences on success.
 * Avatar picking runs through TakePictureManager, and this activity passes its activity results
 * and permission results on to it.
 */
package com.pellelix.ydjs.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomImageView;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.custom.TakePictureManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.login.FindPwdActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private CustomImageView ivphoto;
    private EditText etname;
    private TakePictureManager takePictureManager;
    /**
     * Path of the last picked avatar; empty until a picture is chosen.
     */
    private String imgPath = "";

    /**
     * Handles only the nickname-save reply; a "result" of "0" or a failed request shows the
     * failure toast.
     */
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, final JSONObject body) {
            if (requestCode == HttpData.numInfoSave){
                final String result = body.optString("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(result)){
                            ToastUtil.showShort(InfoActivity.this, "保存昵称失败, 请稍后重试");
                        }else {
                            // Stores the name the server returns in "name", not the typed text; if
                            // that field is missing, an empty string is stored.
                            SPUtil.put(InfoActivity.this, "sp_user_name", body.optString("name"));
                            ToastUtil.showShort(InfoActivity.this, "个人昵称保存成功");
                        }
                    }
                });
            }
        }

        @Override
        public void onFail(int requestCode, String errorCode, String errorMessage) {
            if (requestCode == HttpData.numInfoSave){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(InfoActivity.this, "保存昵称失败, 请稍后重试");
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initView();
    }

    private void initView() {
        ImageView ivinfoBack = (ImageView) findViewById(R.id.iv_acinfo_back);
        etname = (EditText) findViewById(R.id.et_acinfo_name);
        ivphoto = (CustomImageView) findViewById(R.id.iv_acinfo_icon);
        TextView tvinfoSave = (TextView) findViewById(R.id.tv_acinfo_save);
        TextView tvPhone = (TextView) findViewById(R.id.tv_acinfo_gender);
        TextView tvOnlineSave = (TextView) findViewById(R.id.tv_itonline_save);
        TextView tvOnlineGo = (TextView) findViewById(R.id.tv_itonline_go);


        tvPhone.setText(SPUtil.get(this, "sp_phone", ""));

        ivinfoBack.setOnClickListener(this);
        ivphoto.setOnClickListener(this);
        tvinfoSave.setOnClickListener(this);
        tvOnlineSave.setOnClickListener(this);
        tvOnlineGo.setOnClickListener(this);

        String userName = SPUtil.get(this, "sp_user_name", "");
        String userIcon = SPUtil.get(this, "sp_user_icon", "");

        // Empty preferences leave the layout's defaults in place instead of setting a blank name
        // or loading an empty address.
        if (!TextUtils.isEmpty(userName)){
            etname.setText(userName);
        }
        if (!TextUtils.isEmpty(userIcon)){
            // If the stored icon cannot be loaded, Glide falls back to the mi_itemcollect_bookdf
            // drawable.
            Glide.with(this)
                    .load(userIcon)
                    .error(Glide.with(this)
                            .load(getDrawable(R.mipmap.mi_itemcollect_bookdf)))
                    .into(ivphoto);
        }

        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(1, 1, 150, 150);
        // On success the chosen file is shown at once, and its URI path is saved as sp_user_icon
        // so that initView loads it on the next visit; failures do nothing.
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean fromCarema, final File outFile, Uri uri) {
                // Only the view update is posted to the UI thread; the path and the preference are
                // written on the thread that calls successful.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(InfoActivity.this)
                                .load(outFile)
                                .error(Glide.with(InfoActivity.this)
                                        .load(getDrawable(R.mipmap.mi_acmine_userdefault)))
                                .into(ivphoto);
                    }
                });

                imgPath = uri.getPath();
                SPUtil.put(InfoActivity.this, "sp_user_icon", imgPath);
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_acinfo_back) {
            finish();
        } else if (viewId == R.id.iv_acinfo_icon) {
            // The positive button starts the camera and the negative button starts the album.
            DialogUtils.commonDialogTwoBtn(InfoActivity.this, "请选择您的头像来源", "相册", "拍照", new DefindedDialog.OnDedindedClickedListener() {
                @Override
                public void onPositiveButtonClieked(DefindedDialog defindedDialog) {
                    takePictureManager.startTakeWayByCarema();
                }

                @Override
                public void onNegativeButtonClieked(DefindedDialog defindedDialog) {
                    takePictureManager.startTakeWayByAlbum();
                }
            });
        } else if (viewId == R.id.tv_acinfo_save) {
            // Signs out: hides the keyboard, marks the user as not logged in, resets the course
            // preferences to fixed defaults, calls SPUtil's clearQQ and clearVideo, closes every
            // activity that ActivitiesManager tracks and opens the login screen.
            NormalUtil.hideSoftKeyboard(this);
            SPUtil.put(this, "sp_logined", "0");
            SPUtil.put(this, "sp_course_name", null);
            SPUtil.put(this, "sp_course_fname", "教师资格证·");
            SPUtil.put(this, "sp_course_oname", "笔试");
            SPUtil.put(this, "sp_course_id", "1");
            SPUtil.put(this, "sp_course_oneId", "1");
            SPUtil.put(this, "sp_course_triId", "0");
            SPUtil.put(this, "sp_course_twoId", "0");
            SPUtil.put(this, "sp_course_forId", "0");
            SPUtil.clearQQ(this);
            SPUtil.clearVideo(this);
            // finishAll runs before the login screen is started, so the new LoginActivity is not
            // among the activities it closes.
            ActivitiesManager.getInstance().finishAll();
            startActivity(new Intent(this, LoginActivity.class));
        } else if (viewId == R.id.tv_itonline_save) {
            // Appending "" turns the Editable into a String; the request is sent only when the
            // name is non-empty and differs from the stored one.
            String name = etname.getText() + "";
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort(this, "昵称不能为空！");
            } else if (name.equals(SPUtil.get(this, "sp_user_name", ""))) {
                ToastUtil.showShort(this, "昵称未改变！");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                map.put("name", name);
                HttpUtil.getInstance().post(HttpData.numInfoSave, "http://api.example/app/user/name", map, iHttpState);
            }
        } else if (viewId == R.id.tv_itonline_go) {
            Intent intent = new Intent(this, FindPwdActivity.class);
            // Passes "ispwd" as "1" to FindPwdActivity unchanged.
            intent.putExtra("ispwd", "1");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to TakePictureManager, unfiltered, after the default
        // handling.
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on in the same way.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
