/*
 * Shows an agreement screen whose title and body depend on the "type" extra of the launching
 * intent. Only "hide" fills in privacy-policy text; any other value leaves the layout's own
 * content. The back icon closes the screen.
 */
package com.pellelix.ydjs.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;

/**
 * 协议
 */
public class LicenseActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_aclicense_back);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvInfo = findViewById(R.id.tv_info);

        ivBack.setOnClickListener(this);
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra, and the constant-first equals keeps
            // that from throwing.
            String type = getIntent().getStringExtra("type");
            if ("hide".equals(type)) {
                tvTitle.setText("《明远学堂隐私协议》");
                // The whole policy is one string literal with \n line breaks, so changing its
                // wording means editing this code rather than a resource.
                tvInfo.setText("本软件尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。\n" +
                        "1.适用范围\n" +
                        "a)在您使用本软件网络服务，本软件可能会获取您的浏览记录，包括但不限于您的摄像头[直播]、麦克风[直播]、学习记录、使用的语言、访问日期和时间您需求的网页记录等数据；\n" +
                        "2.信息的使用\n" +
                        "a)在获得您的数据之后，本软件会将其上传至服务器，以便记录学习进度。\n" +
                        "3.信息披露\n" +
                        "a)本软件不会将您的信息披露给不受信任的第三方。\n" +
                        "b)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                        "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n" +
                        "4.信息存储和交换\n" +
                        "本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上。\n" +
                        "5.信息安全\n" +
                        "a)在使用本软件网络服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n" +
                        " 本《协议》版权由明远学堂提供，明远学堂在国家法律法规的基础上保留对本《协议》解释的权利。\n");
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This is the only handled click; any other view id falls through the switch and does
            // nothing.
            case R.id.iv_aclicense_back:
                finish();
                break;
        }
    }


}
