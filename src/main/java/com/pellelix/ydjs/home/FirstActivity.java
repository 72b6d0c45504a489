/*
 * Launch screen that first asks for agreement, then routes the user. Each resume checks the stored
 * "isConduct" value: "0", which is also the default when it is missing, shows an agreement dialog.
 * Disagreeing finishes the activity; agreeing stores "1" and continues. navigationNext chooses the
 * next screen from "sp_logined": empty opens the guide, "1" opens the main screen and any other
 * value opens login. This activity then finishes.
 */
package com.pellelix.ydjs.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.SPUtil;

public class FirstActivity extends BaseActivity {
  private Dialog dialog;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // 判断同意同协议
    if ("0".equals(SPUtil.get(this, "isConduct", "0"))) {
      dialog = DialogUtils.showConduct(this, new OnClickListener() {
        @Override
        public void onDisAgree() {
          finish();
        }
        
        @Override
        public void onArgree() {
          SPUtil.put(getApplicationContext(), "isConduct", "1");
          navigationNext();
        }
      });
      dialog.show();
    } else {
      navigationNext();
    }
  }
  
  public void navigationNext() {
    String isLogin = String.valueOf(SPUtil.get(this, "sp_logined", ""));
    if (TextUtils.isEmpty(isLogin)) {
      startActivity(new Intent(this, GuideActivity.class));
    } else if ("1".equals(isLogin)) {
      startActivity(new Intent(this, MainActivity.class));
    } else {
      startActivity(new Intent(this, LoginActivity.class));
    }
    finish();
  }
  
  /**
   * Callbacks passed to the agreement dialog, one per button.
   */
  public interface OnClickListener {
    void onArgree();
    
    void onDisAgree();
  }
}
