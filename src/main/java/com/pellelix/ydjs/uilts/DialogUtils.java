/*
 * Helpers for building dialogs. One builds a consent dialog that cannot be cancelled and has
 * tappable agreement and privacy links. The others are shortcuts that show a DefindedDialog with
 * default or given button texts. The consent dialog is returned without being shown, while the
 * DefindedDialog shortcuts show it at once and return nothing.
 */
package com.pellelix.ydjs.uilts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.home.FirstActivity;
import com.pellelix.ydjs.mine.WebActivity;

/**
 * 弹框工具
 */
public class DialogUtils {

    /**
     * 用户协议与隐私政策弹框（由调用方 show）。点击协议链接时关闭弹框并打开网页，返回后调用方会重新弹出
     */
    public static Dialog showConduct(final Context context, final FirstActivity.OnClickListener listener) {
        // Declared final so the anonymous span and button handlers below can dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conduct);
        // The back key and outside touches cannot dismiss it; only the two links and the two
        // buttons do.
        dialog.setCancelable(false);

        String agreement = "《用户协议》";
        String privacy = "《隐私政策》";
        String content = "欢迎使用！请您在使用前仔细阅读" + agreement + "和" + privacy + "，点击“同意”即表示您已阅读并同意上述内容。";
        SpannableString spannable = new SpannableString(content);
        // Span ranges come from indexOf on the assembled text, so the links follow the labels when
        // the sentence is edited. If a label is absent, indexOf returns -1 and setSpan throws.
        int start = content.indexOf(agreement);
        // The agreement link runs from its start index to start plus the 6 characters of 《用户协议》.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog is dismissed before the page opens. Neither agree nor disagree is
                // reported, so the choice is still pending.
                dialog.dismiss();
                WebActivity.openByAgreement(context, "用户协议", "http://m.course.example/app/user");
            }
        }, start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start is reused for the privacy label, using its first occurrence in content.
        start = content.indexOf(privacy);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.dismiss();
                WebActivity.openByPrivacyPolicy(context, "隐私政策", "http://m.course.example/app/private");
            }
        }, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = dialog.findViewById(R.id.tv_dlconduct_content);
        tvContent.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. Without it the links
        // are drawn but do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background a tapped span would otherwise
        // show.
        tvContent.setHighlightColor(Color.TRANSPARENT);

        dialog.findViewById(R.id.tv_dlconduct_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog first and then notifies the listener, which is
                // called without a null check.
                dialog.dismiss();
                listener.onArgree();
            }
        });
        dialog.findViewById(R.id.tv_dlconduct_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDisAgree();
            }
        });
        return dialog;
    }

    /**
     * 按钮为“取消”“确定”
     */
    public static void commonDialogTwoBtn(Context context, String message, DefindedDialog.OnDedindedClickedListener listener) {
        // The null title makes DefindedDialog hide its title view.
        new DefindedDialog(context, null, message, "取消", "确定", listener).show();
    }

    /**
     * 带标题，按钮为“取消”“确定”
     */
    public static void commonDialogTwoBtn(Context context, String title, String message, DefindedDialog.OnDedindedClickedListener listener) {
        new DefindedDialog(context, title, message, "取消", "确定", listener).show();
    }

    /**
     * negative 为左侧按钮文字，positive 为右侧按钮文字
     */
    public static void commonDialogTwoBtn(Context context, String message, String negative, String positive,
                                          DefindedDialog.OnDedindedClickedListener listener) {
        new DefindedDialog(context, null, message, negative, positive, listener).show();
    }
}
