/*
 * Runs a timed practice session for one chapter of an exam. It fetches the chapter's questions,
 * shows one LibetailFragment per question in a ViewPager, and counts elapsed seconds on a
 * main-thread Handler. Question ids are kept in strings in page order: the star button favorites
 * or unfavorites the question on the current page, and the card button opens LibCardActivity,
 * whose result can move the pager. An unanswered counter stored under sp_lib_num goes down through
 * setTvrefer. Once it reaches zero, the refer button submits every stored answer. On success the
 * screen opens LibResultActivity with a right or wrong flag per answer and closes itself.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibDetailAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.data.AnswerData;
import com.pellelix.ydjs.data.ExamDetailData;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibZhangDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvrefer;
    private TextView tvtitle;
    private TextView tvtime;
    private TextView star;
    private ViewPager vpbody;
    /**
     * Number of questions in the last loaded response; it drives the page counter and seeds the
     * unanswered counter.
     */
    private int questionNum;
    private List<Fragment> fragments;
    /**
     * Question ids in the same order as the pages, so the pager index picks the id for starring,
     * and the list is what the card screen receives.
     */
    private ArrayList<String> strings;
    private String stitle;
    private String examId = "";
    /**
     * Value of the response's ke field, passed on unchanged to the card and result screens.
     */
    private String danCount;
    private String chapterId;
    /**
     * Elapsed seconds since the questions were shown, advanced once per second by timeRunnable.
     */
    private long newTime;
    private boolean saveSucc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_zhang_detail);
        initView();
    }

    private void initView() {
        ActivitiesManager.getInstance().addLibetailActivity(this);
        ImageView iv_aclibzhang_back = (ImageView) findViewById(R.id.iv_aclibzhang_back);
        tvrefer = (TextView) findViewById(R.id.tv_aclibzhang_refer);
        tvtitle = (TextView) findViewById(R.id.tv_aclibzhang_title);
        tvtime = (TextView) findViewById(R.id.tv_aclibzhang_time);
        TextView iv_aclibzhang_card = (TextView) findViewById(R.id.iv_aclibzhang_card);
        star = (TextView) findViewById(R.id.iv_aclibzhang_star);
        vpbody = (ViewPager) findViewById(R.id.vp_aclibzhang_body);
        iv_aclibzhang_back.setOnClickListener(this);
        tvrefer.setOnClickListener(this);
        iv_aclibzhang_card.setOnClickListener(this);
        star.setOnClickListener(this);
        vpbody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page counter is one-based: position 2 of 10 shows "3/10".
                tvtitle.setText((position + 1) + "/" + questionNum);
                // The star is reset on every page change, so the previous question's selected look
                // does not carry over.
                if(star.isSelected()){
                    star.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(getIntent()!=null){
            stitle = getIntent().getStringExtra("title");
            examId = getIntent().getStringExtra("exam_id");
            chapterId = getIntent().getStringExtra("chapter_id");
            Map<String, Object> params = new HashMap<>();
            // The exam and chapter ids from the intent, plus the stored user id, select which
            // questions the server returns.
            params.put("exam_id", examId);
            params.put("chapter_id", chapterId);
            params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
            HttpUtil.getInstance().post(HttpData.numSectionDetail, "http://api.example/app/mocks/sectionData", params, iHttpState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops the self-reposting timer from touching views after
        // the screen is destroyed.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    /**
     * The Handler is created on the main thread, so timeRunnable runs there and can update tvtime
     * directly.
     */
    private Handler timeHandler = new Handler();
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            newTime++;
            // Seconds under 10 are zero-padded: 65 gives "1:05" and 75 gives "1:15".
            if (newTime % 60 < 10) {
                tvtime.setText((newTime / 60) + ":0" + (newTime % 60));
            } else {
                tvtime.setText((newTime / 60) + ":" + (newTime % 60));
            }
            // Reposting itself keeps the tick going once per second until onDestroy removes it.
            timeHandler.postDelayed(this, 1000);
        }
    };
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject jsonObject) {
            switch (requestCode) {
                case HttpData.numSectionDetail:
                    JSONArray questions = jsonObject.optJSONArray("questions");
                    danCount = jsonObject.optString("ke");
                    // Stored card answers are cleared before the new questions are set up; on
                    // submit, the answers are read back per question id with SPUtil.getCard.
                    SPUtil.clearCard(LibZhangDetailActivity.this);
                    Gson gson = new Gson();
                    fragments = new ArrayList<>();
                    strings = new ArrayList<>();
                    if (questions != null) {
                        questionNum = questions.length();
                        // The unanswered counter starts at the question count and is stored as a
                        // string.
                        SPUtil.put(LibZhangDetailActivity.this, "sp_lib_num", "" + questionNum);
                        for (int i = 0; i < questions.length(); i++) {
                            ExamDetailData data = gson.fromJson(questions.optJSONObject(i) + "", ExamDetailData.class);
                            strings.add(data.getId());
                            LibetailFragment libFragment = new LibetailFragment();
                            // Each fragment gets its one-based number as a string and its parsed
                            // question.
                            libFragment.setCode((i + 1) + "");
                            libFragment.setExamDetailData(data);
                            fragments.add(libFragment);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no questions, the timer is not started and the pager gets no
                            // adapter.
                            if (fragments.size() > 0) {
                                tvrefer.setText("未作答" + questionNum + "道");
                                tvtitle.setText("1/" + questionNum);
                                tvtime.setText("0:00");
                                newTime = 0;
                                // The first tick comes one second after display, following the
                                // "0:00" set just before.
                                timeHandler.postDelayed(timeRunnable, 1000);
                                vpbody.setAdapter(new LibDetailAdapter(getSupportFragmentManager(), fragments));
                            }
                        }
                    });
                    break;
                case HttpData.numExamStar:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The star flips only after the server confirms, and it stays
                            // unclickable until this response or a failure enables it again.
                            if (star.isSelected()) {
                                star.setSelected(false);
                            } else {
                                star.setSelected(true);
                            }
                            star.setClickable(true);
                        }
                    });
                    break;
                case HttpData.numExamSave:
                    saveSucc = true;
                    // Each entry of the save result's answer array gives one flag: a score of "0"
                    // becomes "false", and any other score, null included, becomes "true".
                    JSONObject result = jsonObject.optJSONObject("result");
                    Intent intent = new Intent(LibZhangDetailActivity.this, LibResultActivity.class);
                    JSONArray array = result.optJSONArray("answer");
                    ArrayList<String> answers = new ArrayList<>();
                    Gson gson1 = new Gson();
                    ExamErrData examErrData = gson1.fromJson(result.toString(), ExamErrData.class);
                    for (int i = 0; i < array.length(); i++) {
                        AnswerData answerData = gson1.fromJson(array.optJSONObject(i) + "", AnswerData.class);
                        if ("0".equals(answerData.getScore())) {
                            answers.add("false");
                        } else {
                            answers.add("true");
                        }
                    }
                    intent.putExtra("examErrData", examErrData);
                    intent.putExtra("danCount", danCount + "");
                    intent.putStringArrayListExtra("answer", answers);
                    startActivity(intent);
                    // Finishing here means going back from the result screen does not return to
                    // the answered questions.
                    finish();
                    break;
            }
        }

        @Override
        public void onFail(int requestCode, String message, String errorMessage) {
            if (requestCode == HttpData.numExamStar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        star.setClickable(true);
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aclibzhang_back:
                finish();
                break;
            case R.id.tv_aclibzhang_refer:
                //如果是全部答案则直接提交
                if ("提交全部答案".contentEquals(tvrefer.getText()) && strings != null) {
                    Map<String, Object> params = new HashMap<>();
                    if (strings != null) {
                        Map<String, Object> maps = new HashMap<>();
                        for (int i = 0; i < strings.size(); i++){
                            String question_id = strings.get(i);
                            // answers maps each question id to its stored card answer.
                            maps.put(question_id, SPUtil.getCard(this, question_id));
                        }
                        params.put("answers", maps);
                    }
                    params.put("mockexam_id", examId);
                    params.put("chapter_id", chapterId);
                    // usedtime is sent in milliseconds: 95 elapsed seconds are sent as "95000".
                    params.put("usedtime", newTime * 1000 + "");
                    params.put("category", "1");
                    params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                    HttpUtil.getInstance().post(HttpData.numExamSave, "http://api.example/app/mocks/saveanswer", params, iHttpState);
                } else {
                    // While some questions are still unanswered, the button opens the answer card
                    // instead, with the same extras the card button sends.
                    Intent intent = new Intent(this, LibCardActivity.class);
                    if (strings != null) {
                        intent.putExtra("ids", strings);
                    }
                    intent.putExtra("examid", examId);
                    intent.putExtra("chapter_id", chapterId);
                    intent.putExtra("category", "1");
                    intent.putExtra("usedtime", newTime * 1000 + "");
                    intent.putExtra("title", stitle);
                    intent.putExtra("danCount", danCount + "");
                    // Request code 123 is matched in onActivityResult.
                    startActivityForResult(intent, 123);
                }
                break;
            case R.id.iv_aclibzhang_card:
                Intent intent = new Intent(this, LibCardActivity.class);
                if (strings != null) {
                    intent.putExtra("ids", strings);
                }
                intent.putExtra("examid", examId);
                intent.putExtra("chapter_id", chapterId);
                intent.putExtra("category", "1");
                intent.putExtra("usedtime", newTime * 1000 + "");
                intent.putExtra("title", stitle);
                intent.putExtra("danCount", danCount + "");
                startActivityForResult(intent, 123);
                break;
            case R.id.iv_aclibzhang_star:
                // There is nothing to star before the questions load or when the chapter has none.
                if (strings == null || strings.isEmpty()) {
                    break;
                }
                // The button stays disabled until the star request succeeds or fails, so one tap
                // sends one request.
                star.setClickable(false);
                Map<String, Object> paramf = new HashMap<>();
                paramf.put("question_id", strings.get(vpbody.getCurrentItem()));
                // The current selected look decides whether the favorite is removed or added.
                paramf.put("action", star.isSelected() ? "del" : "add");
                paramf.put("mockexam_id", examId);
                paramf.put("chapter_id", chapterId);
                paramf.put("exam_title", stitle);
                paramf.put("category", "1");
                paramf.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                HttpUtil.getInstance().post(HttpData.numExamStar, "http://api.example/app/mocks/favquestion", paramf, iHttpState);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 123 with data moves the pager; cardSelect falls back to page 0 when
        // absent.
        if (123 == requestCode && 123 == resultCode && data != null) {
            int index = data.getIntExtra("cardSelect", 0);
            if (vpbody != null) {
                vpbody.setCurrentItem(index);
            }
        }
    }

    public void setTvrefer() {
        // Reads the stored counter, falling back to questionNum if unset, subtracts one and stores
        // it back. With 3 questions, three calls give 2, 1 and then 0, which switches the button
        // to the submit label.
        int unanswered = Integer.valueOf(String.valueOf(SPUtil.get(this, "sp_lib_num", "" + questionNum))) - 1;
        SPUtil.put(this, "sp_lib_num", "" + unanswered);
        if (unanswered > 0) {
            tvrefer.setText("未作答" + unanswered + "道");
        } else {
            tvrefer.setText("提交全部答案");
        }
    }

}
