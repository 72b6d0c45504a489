/*
 * Password login page used by LoginActivity at pager index 0; it only inflates its layout and
 * exposes the phone and password text.
 */
package com.pellelix.ydjs.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseFragment;

/**
 * 描述：密码登录Fragment
 */
public class PwdLoginFragment extends BaseFragment{

    private EditText phone,pwd;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pwd_login,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        phone = (EditText)view.findViewById(R.id.et_aclogin_phone);
        pwd = (EditText)view.findViewById(R.id.et_aclogin_pwd);
    }

    /**
     * 获取手机号
     */
    public String getPhone(){
        // Concatenating with "" turns the Editable into a String that is never null. The fields
        // are set in onCreateView, so call this only after the view exists.
        return ""+phone.getText();
    }

    /**
     * 获取密码
     */
    public String getPwd(){
        return ""+pwd.getText();
    }
}
