/*
 * Shows one exam question from an ExamDetailData and handles answering it: choice questions get up
 * to four option rows, and other types get a text box with a submit button. initView fills the
 * views, works out which option is correct, and renders the question's HTML with remote images on
 * a background thread before setting it on the UI thread. onStart restores the answer saved in
 * SPUtil under the question id. onClick saves each new answer under that id, and the behaviour
 * depends on the host activity: in LibZhenDetailActivity it records the answer and advances, and
 * in LibZhangDetailActivity it marks the choice right or wrong in place. examDetailData must be
 * set through setExamDetailData before the view is created, because initView reads it once.
 */
package com.pellelix.ydjs.lib;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseFragment;
import com.pellelix.ydjs.data.ExamDetailData;
import com.pellelix.ydjs.data.OptionsData;
import com.pellelix.ydjs.uilts.PolyvScreenUtils;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LibetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read once in initView and again on every click and onStart; when it is null the view is
     * inflated with nothing filled in and no option listeners attached.
     */
    private ExamDetailData examDetailData;
    /**
     * Letter ("A" to "D") of the option whose is_right is "1"; it stays "" when no shown option is
     * marked right, and if several are marked, the last one checked wins.
     */
    private String stRight = "";
    private TextView tvset,head,question,tva,tvb,tvc,tvd,tvright,tvanayze;
    /**
     * Letter view of the correct option, paired with stRight; null when none is marked, which
     * makes the wrong-answer branch in onClick do nothing.
     */
    private TextView tvr;
    private EditText etext;
    private String code="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment machinery adds it to the
        // container.
        View view = inflater.inflate(R.layout.fragment_libetail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        head = view.findViewById(R.id.tv_frlibetail_head);
        question = view.findViewById(R.id.tv_frlibetail_question);
        LinearLayout lla = view.findViewById(R.id.ll_frlibetail_a);
        tva = view.findViewById(R.id.tv_frlibetail_a);
        TextView ainfo = view.findViewById(R.id.tv_frlibetail_ainfo);
        LinearLayout llb = view.findViewById(R.id.ll_frlibetail_b);
        tvb = view.findViewById(R.id.tv_frlibetail_b);
        TextView binfo = view.findViewById(R.id.tv_frlibetail_binfo);
        LinearLayout llc = view.findViewById(R.id.ll_frlibetail_c);
        tvc = view.findViewById(R.id.tv_frlibetail_c);
        TextView cinfo = view.findViewById(R.id.tv_frlibetail_cinfo);
        LinearLayout lld = view.findViewById(R.id.ll_frlibetail_d);
        tvd = view.findViewById(R.id.tv_frlibetail_d);
        TextView dinfo = view.findViewById(R.id.tv_frlibetail_dinfo);
        etext = view.findViewById(R.id.et_frlibetail_edit);
        tvright = view.findViewById(R.id.tv_frlibetail_right);
        tvanayze = view.findViewById(R.id.tv_frlibetail_analyze);
        TextView tvedit = view.findViewById(R.id.tv_frlibetail_edit);
        TextView tvtype = view.findViewById(R.id.tv_frlibetail_type);
        LinearLayout llset = view.findViewById(R.id.ll_frlibetail_set);
        tvset = view.findViewById(R.id.tv_frlibetail_set);

        // Without data, only the view lookups above run, so the option rows and the edit button
        // stay without listeners.
        if (examDetailData != null){
            // Types "1" and "2" are answered by choosing an option; any other non-empty type gets
            // the free-text box and its submit button. An empty type falls through to the final
            // else and gets the same label as type "1".
            if (!TextUtils.isEmpty(examDetailData.getType_id()) && !"1".equals(examDetailData.getType_id()) && !"2".equals(examDetailData.getType_id())){
                etext.setVisibility(View.VISIBLE);
                tvedit.setVisibility(View.VISIBLE);
                tvedit.setOnClickListener(this);
                // Each text type "3" to "7" gets its own label, and any other non-empty id gets
                // the last one.
                if ("3".equals(examDetailData.getType_id())){
                    tvtype.setText("（材料分析题）左滑进入下一题");
                }else if ("7".equals(examDetailData.getType_id())){
                    tvtype.setText("（简答题）左滑进入下一题");
                }else if ("6".equals(examDetailData.getType_id())){
                    tvtype.setText("（论述题）左滑进入下一题");
                }else if ("5".equals(examDetailData.getType_id())){
                    tvtype.setText("（教学设计题）左滑进入下一题");
                }else if ("4".equals(examDetailData.getType_id())){
                    tvtype.setText("（活动设计题）左滑进入下一题");
                }else {
                    tvtype.setText("（写作题）左滑进入下一题");
                }
            }else if ("2".equals(examDetailData.getType_id())){
                tvtype.setText("（辨析题）左滑进入下一题");
            }else {
                tvtype.setText("（单项选择题）左滑进入下一题");
            }

            List<OptionsData> list = examDetailData.getOptions();
            // Options are shown only for exactly two or four entries, so a list of 3 or 5 leaves
            // every row hidden; with two entries only rows A and B are shown.
            if (list != null && (list.size() == 4 || list.size() == 2)){
                OptionsData optionsData = list.get(0);
                if (optionsData != null){
                    lla.setVisibility(View.VISIBLE);
                    ainfo.setText(optionsData.getTitle());
                    lla.setOnClickListener(this);
                    // Each option marked right overwrites stRight and tvr, so the correct letter
                    // is found in the same pass that fills the rows.
                    if ("1".equals(optionsData.getIs_right())){
                        stRight = "A";
                        tvr = tva;
                    }
                }

                OptionsData option2 = list.get(1);
                if (option2 != null){
                    llb.setVisibility(View.VISIBLE);
                    binfo.setText(option2.getTitle());
                    llb.setOnClickListener(this);
                    if ("1".equals(option2.getIs_right())){
                        stRight = "B";
                        tvr = tvb;
                    }
                }
                if (list.size() == 4){
                    OptionsData option3 = list.get(2);
                    if (option3 != null){
                        llc.setVisibility(View.VISIBLE);
                        cinfo.setText(option3.getTitle());
                        llc.setOnClickListener(this);
                        if ("1".equals(option3.getIs_right())){
                            stRight = "C";
                            tvr = tvc;
                        }
                    }
                    OptionsData option4 = list.get(3);
                    if (option4 != null){
                        lld.setVisibility(View.VISIBLE);
                        dinfo.setText(option4.getTitle());
                        lld.setOnClickListener(this);
                        if ("1".equals(option4.getIs_right())){
                            stRight = "D";
                            tvr = tvd;
                        }
                    }
                }
            }

            // The head text is shown only when present and the type is not "1"; it is flattened
            // from HTML to plain text and trimmed.
            if (!TextUtils.isEmpty(examDetailData.getHead()) && !"1".equals(examDetailData.getType_id())){
                head.setVisibility(View.VISIBLE);
                head.setText(String.valueOf(Html.fromHtml(examDetailData.getHead())).trim());
            }

            // Question images are fetched off the UI thread, then the text is set on the UI thread
            int coreSzie = Runtime.getRuntime().availableProcessors();
            // The question HTML may reference remote images, and loading them is network I/O that
            // cannot run on the main thread, so the parsing runs as a single task on a pool.
            ThreadPoolExecutor executor=new ThreadPoolExecutor(coreSzie,coreSzie*2,1,TimeUnit.SECONDS,new LinkedBlockingDeque());
            executor.execute(new Runnable() {
                // Set by each getDrawable call, so after parsing it reflects only the most
                // recently requested image.
                boolean hasDraw;
                @Override
                public void run() {
                    Html.ImageGetter imageGetter = new Html.ImageGetter() {
                        public Drawable getDrawable(String source) {
                            Drawable drawable = null;
                            URL url;
                            try {
                                // Any malformed URL or stream failure is caught below and yields
                                // no image for that tag.
                                url = new URL(source);
                                try (InputStream in = url.openStream()) {
                                    drawable = Drawable.createFromStream(in, "");
                                }
                            } catch (Exception e) {
                                hasDraw = false;
                                return null;
                            }
                            if (null == drawable || null == getActivity()) {
                                hasDraw = false;
                            } else {
                                hasDraw = true;
                                // Scales the image to the width from getNormalWH and keeps its
                                // aspect ratio: a 400x200 image with a width of 1080 gets bounds
                                // 0,0,1080,540. The multiplication comes before the integer
                                // division so that precision is not lost.
                                int[] wh = PolyvScreenUtils.getNormalWH((AppCompatActivity) getActivity());
                                drawable.setBounds(0, 0, wh[0], wh[0] * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
                            }
                            return drawable;
                        }
                    };
                    // Parsing calls imageGetter synchronously for each img tag, so all downloads
                    // finish before this returns.
                    final Spanned  html = Html.fromHtml(examDetailData.getQuestion(), imageGetter, null);
                    // If the fragment has detached meanwhile, the parsed text is dropped.
                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With a loaded image the rich Spanned is used; otherwise the
                                // question is re-parsed without images into plain trimmed text.
                                if (hasDraw) {
                                    question.setText(html);
                                } else {
                                    question.setText(String.valueOf(Html.fromHtml(examDetailData.getQuestion())).trim());
                                }
                            }
                        });
                    }
                }
            });
            // shutdown lets the already-submitted task finish but accepts no new ones, so the
            // pool's threads end once parsing is done.
            executor.shutdown();
            // A null chapter id or "0" hides the show/hide-analysis row, so the analysis cannot be
            // opened for that question.
            if (examDetailData.getChapter_id() != null && !"0".equals(examDetailData.getChapter_id())){
                llset.setVisibility(View.VISIBLE);
                llset.setOnClickListener(this);
            }else {
                llset.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The letters are reset here because a right/wrong mark in onClick clears the letter text
        // of the marked views.
        if (getActivity() != null){
            tva.setText("A");
            tvb.setText("B");
            tvc.setText("C");
            tvd.setText("D");

            if (examDetailData != null){
                // The saved answer is a letter for choice questions or the typed text for the
                // others, both stored under the question id by onClick.
                String card = String.valueOf(SPUtil.getCard(getActivity(),examDetailData.getId()));
                if (!TextUtils.isEmpty(card)){
                    if ("1".equals(examDetailData.getType_id()) || "2".equals(examDetailData.getType_id())){
                        if ("A".equals(card)){
                            tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                        }else if ("B".equals(card)){
                            tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                        }else if ("C".equals(card)){
                            tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                        }else if ("D".equals(card)){
                            tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                        }
                    }else {
                        // The stored text is copied in only when the box is empty, so the user's
                        // current typing is not overwritten when the fragment restarts.
                        if (TextUtils.isEmpty(etext.getText())){
                            etext.setText(card);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // In LibZhangDetailActivity, all four letters go back to the plain ring background when
        // the fragment stops, so right/wrong marks do not survive a restart; onStart then
        // re-highlights only the saved letter. This is skipped while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()){
            if (getActivity() instanceof LibZhangDetailActivity){
                tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The four option cases share one pattern: clear the other three backgrounds, react
        // according to the host activity, then save the chosen letter under the question id.
        switch (view.getId()) {
            case R.id.ll_frlibetail_a:
                tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                // In LibZhenDetailActivity the answer is recorded and the pager advances first,
                // and only then is the chosen letter highlighted.
                if (getActivity() instanceof LibZhenDetailActivity){
                    ((LibZhenDetailActivity) getActivity()).setTvrefer(examDetailData.getId());
                    ((LibZhenDetailActivity) getActivity()).goNext();
                    tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                }else if (getActivity() instanceof LibZhangDetailActivity){
                    // The other letters are restored because an earlier wrong answer may have
                    // blanked them and the correct one.
                    tvb.setText("B");
                    tvc.setText("C");
                    tvd.setText("D");

                    // setTvrefer is called only when no answer is saved yet, so switching answers
                    // is reported once per question; the save below runs after this check.
                    if (TextUtils.isEmpty(SPUtil.getCard(getActivity(),examDetailData.getId()))){
                        ((LibZhangDetailActivity) getActivity()).setTvrefer();
                    }
                    // A correct choice shows only the right mark. A wrong one shows the wrong mark
                    // on A and the right mark on tvr, for example a correct "C" marks A wrong and
                    // C right, and both letters are blanked.
                    if ("A".equals(stRight)){
                        tva.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tva.setText("");
                    }else if (tvr != null){
                        tva.setBackgroundResource(R.mipmap.mi_itemlibcard_cuo);
                        tvr.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tva.setText("");
                        tvr.setText("");
                    }
                }
                // Saving after the checks above is what makes the next click see an existing
                // answer.
                if (getActivity() != null){
                    SPUtil.putCard(getActivity(),examDetailData.getId(),"A");
                }
                break;
            case R.id.ll_frlibetail_b:
                // Same flow as option A, with B as the chosen letter.
                tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                if (getActivity() instanceof LibZhenDetailActivity){
                    ((LibZhenDetailActivity) getActivity()).setTvrefer(examDetailData.getId());
                    ((LibZhenDetailActivity) getActivity()).goNext();
                    tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                }else if (getActivity() instanceof LibZhangDetailActivity){
                    tva.setText("A");
                    tvc.setText("C");
                    tvd.setText("D");

                    if (TextUtils.isEmpty(SPUtil.getCard(getActivity(),examDetailData.getId()))){
                        ((LibZhangDetailActivity) getActivity()).setTvrefer();
                    }
                    if ("B".equals(stRight)){
                        tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvb.setText("");
                    }else if (tvr != null){
                        tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_cuo);
                        tvr.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvb.setText("");
                        tvr.setText("");
                    }
                }
                if (getActivity() != null){
                    SPUtil.putCard(getActivity(),examDetailData.getId(),"B");
                }
                break;
            case R.id.ll_frlibetail_c:
                // Same flow as option A, with C as the chosen letter.
                tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                if (getActivity() instanceof LibZhenDetailActivity){
                    ((LibZhenDetailActivity) getActivity()).setTvrefer(examDetailData.getId());
                    ((LibZhenDetailActivity) getActivity()).goNext();
                    tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                }else if (getActivity() instanceof LibZhangDetailActivity){
                    tva.setText("A");
                    tvb.setText("B");
                    tvd.setText("D");

                    if (TextUtils.isEmpty(SPUtil.getCard(getActivity(),examDetailData.getId()))){
                        ((LibZhangDetailActivity) getActivity()).setTvrefer();
                    }
                    if ("C".equals(stRight)){
                        tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvc.setText("");
                    }else if (tvr != null){
                        tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_cuo);
                        tvr.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvc.setText("");
                        tvr.setText("");
                    }
                }
                if (getActivity() != null){
                    SPUtil.putCard(getActivity(),examDetailData.getId(),"C");
                }

                break;
            case R.id.ll_frlibetail_d:
                // Same flow as option A, with D as the chosen letter.
                tva.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvb.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                tvc.setBackgroundResource(R.mipmap.mi_itemlibcard_yuanhuan);
                if (getActivity() instanceof LibZhenDetailActivity){
                    ((LibZhenDetailActivity) getActivity()).setTvrefer(examDetailData.getId());
                    ((LibZhenDetailActivity) getActivity()).goNext();
                    tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_yuan);
                }else if (getActivity() instanceof LibZhangDetailActivity){
                    tva.setText("A");
                    tvb.setText("B");
                    tvc.setText("C");
                    if (TextUtils.isEmpty(SPUtil.getCard(getActivity(),examDetailData.getId()))){
                        ((LibZhangDetailActivity) getActivity()).setTvrefer();
                    }
                    if ("D".equals(stRight)){
                        tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvd.setText("");
                    }else if (tvr != null){
                        tvd.setBackgroundResource(R.mipmap.mi_itemlibcard_cuo);
                        tvr.setBackgroundResource(R.mipmap.mi_itemlibcard_dui);
                        tvd.setText("");
                        tvr.setText("");
                    }
                }
                if (getActivity() != null){
                    SPUtil.putCard(getActivity(),examDetailData.getId(),"D");
                }
                break;
            case R.id.tv_frlibetail_edit:
                // Appending "" turns the Editable into a String; an empty box only shows a toast
                // and saves nothing.
                String strtext = etext.getText()+"";
                if (TextUtils.isEmpty(strtext)){
                    ToastUtil.showShort(getActivity(),"请输入答题内容");
                }else {
                    if (getActivity() instanceof LibZhenDetailActivity){
                        ((LibZhenDetailActivity) getActivity()).setTvrefer(examDetailData.getId());
                        ((LibZhenDetailActivity) getActivity()).goNext();
                    }else if (getActivity() instanceof LibZhangDetailActivity){
                        // In LibZhangDetailActivity, only the first submission for a question is
                        // reported and confirmed with a toast; later edits are still saved below.
                        if (TextUtils.isEmpty(SPUtil.getCard(getActivity(),examDetailData.getId()))){
                            ((LibZhangDetailActivity) getActivity()).setTvrefer();
                            ToastUtil.showShort(getActivity(),"成功提交答案！");
                        }

                    }
                    if (getActivity() != null){
                        // The typed text uses the same SPUtil slot as the option letters, which is
                        // why onStart can refill the box from it.
                        SPUtil.putCard(getActivity(),examDetailData.getId(),strtext);
                    }
                }
                break;
            case R.id.ll_frlibetail_set:
                // The row's label decides the direction: when it reads the first of its two
                // labels, both the answer and the analysis are hidden; otherwise they are shown
                // and the label is swapped.
                if ("隐藏解析".contentEquals(tvset.getText())){
                    tvset.setText("显示解析");
                    tvright.setVisibility(View.GONE);
                    tvanayze.setVisibility(View.GONE);
                }else {
                    tvset.setText("隐藏解析");
                    // The correct-answer line applies only to choice types, for example stRight
                    // "B" gives a sentence ending in "B。"; if no option was marked right, the
                    // letter part is empty.
                    if ("1".equals(examDetailData.getType_id()) || "2".equals(examDetailData.getType_id())){
                        tvright.setText("本题正确答案为" + stRight + "。");
                        tvright.setVisibility(View.VISIBLE);
                    }
                    // The analysis is rendered only when it is currently hidden
                    // and there is text to show.
                    if (View.GONE == tvanayze.getVisibility() && !TextUtils.isEmpty(examDetailData.getAnalyze())){
                        tvanayze.setVisibility(View.VISIBLE);
                        tvanayze.setText(String.valueOf(Html.fromHtml(examDetailData.getAnalyze())).trim());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the view is created, since initView reads the data only once.
     */
    public void setExamDetailData(ExamDetailData examDetailData) {
        this.examDetailData = examDetailData;
    }

    public void setAnalyze(){

    }

    public void setCode(String code) {
        this.code = code;
    }
}
