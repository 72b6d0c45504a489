/*
 * A prompt dialog with two buttons, built entirely in its constructor. The constructor inflates
 * the layout, fills in the title, message and button texts, and registers the dialog itself as the
 * click handler for both buttons. A click first dismisses the dialog. Then, if a listener was
 * given, a click on the positive button's id goes to onPositiveButtonClieked and any other click
 * goes to onNegativeButtonClieked, each receiving this dialog.
 */
package com.pellelix.ydjs.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pellelix.ydjs.R;

/**
 * 两个按钮的提示框：点击任一按钮后先关闭自己，再回调
 */
public class DefindedDialog extends Dialog implements View.OnClickListener {
    private final OnDedindedClickedListener listener;

    public DefindedDialog(Context context, String title, String message, String negative, String positive,
                          OnDedindedClickedListener listener) {
        super(context);
        this.listener = listener;
        // This call must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_defined);
        // Touching outside the dialog does not close it. The back key can still cancel it, and
        // cancelling calls neither listener method.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_dldefined_title);
        TextView tvMessage = findViewById(R.id.tv_dldefined_message);
        TextView tvNegative = findViewById(R.id.tv_dldefined_negative);
        TextView tvPositive = findViewById(R.id.tv_dldefined_positive);
        // A null or empty title hides the title view, so only the message shows.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(message);
        tvNegative.setText(negative);
        tvPositive.setText(positive);
        tvNegative.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than the positive button, which here means the negative one, is treated
        // as the negative choice.
        if (v.getId() == R.id.tv_dldefined_positive) {
            listener.onPositiveButtonClieked(this);
        } else {
            listener.onNegativeButtonClieked(this);
        }
    }

    public interface OnDedindedClickedListener {
        void onPositiveButtonClieked(DefindedDialog dialog);

        void onNegativeButtonClieked(DefindedDialog dialog);
    }
}
