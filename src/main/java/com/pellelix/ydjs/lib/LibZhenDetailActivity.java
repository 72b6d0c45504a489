/*
 * Runs a timed mock exam: it loads the exam's questions from the server, shows one question
 * fragment per ViewPager page, counts down the exam time and posts the collected answers when the
 * user submits. initView reads the exam id, time, title and category from the Intent, sends the
 * question request and starts the countdown; the single iHttpState callback then dispatches on the
 * request code to build the pages, toggle the favourite star or open the result screen. Answers
 * live in SPUtil card entries keyed by question id, and "sp_lib_num" holds how many questions are
 * still unanswered, which setTvrefer and goNext both read. Submission can start from the refer
 * label, from the dialog in setTvrefer or from the time-up dialog, and all three send the same
 * fields.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibDetailAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.custom.MyCount;
import com.pellelix.ydjs.data.AnswerData;
import com.pellelix.ydjs.data.ExamDetailData;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.login.CountListener;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibZhenDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mock exam id from the Intent; sent with the question request, every submission and every
     * star toggle.
     */
    private String examId = "";
    private ViewPager vpbody;
    private TextView tvrefer;
    /**
     * Question ids in the server's order, so index i matches fragment i and pager position i;
     * stays null until the question request succeeds.
     */
    private ArrayList<String> strings;
    private TextView tvtitle, tvtime;
    private TextView star;
    private List<Fragment> fragments;
    /**
     * Milliseconds left on the countdown, refreshed on each tick and used to compute the used
     * time; stays 0 until the first tick.
     */
    private long newTime;
    /**
     * Exam length in minutes as a string, parsed with Integer.valueOf wherever the used time is
     * computed.
     */
    private String stime;
    /**
     * Starts at 1 so the page title has a denominator before the questions arrive; replaced by the
     * real question count on load.
     */
    private int questionNum = 1;
    private MyCount myCount;
    private boolean saveSucc;
    private String stitle;
    /**
     * Raw "ke" value from the question response, passed on unchanged to the card and result
     * screens.
     */
    private String danCount;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_zhen_detail);
        initView();
    }

    private void initView() {

        ActivitiesManager.getInstance().addLibetailActivity(this);
        ImageView iv = (ImageView) findViewById(R.id.iv_aclibzhen_back);
        tvrefer = (TextView) findViewById(R.id.tv_aclibzhen_refer);
        tvtitle = (TextView) findViewById(R.id.tv_aclibzhen_title);
        tvtime = (TextView) findViewById(R.id.tv_aclibzhen_time);
        TextView tvcd = (TextView) findViewById(R.id.iv_aclibzhen_card);
        star = (TextView) findViewById(R.id.iv_aclibzhen_star);
        vpbody = (ViewPager) findViewById(R.id.vp_aclibzhen_body);
        iv.setOnClickListener(this);
        tvrefer.setOnClickListener(this);
        tvcd.setOnClickListener(this);
        star.setOnClickListener(this);


        vpbody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Title shows the 1-based page over the total, e.g. position 2 of 10 questions
                // gives "3/10".
                tvtitle.setText((position + 1) + "/" + questionNum);
                // The star is not reloaded per question, so it is cleared on every page change and
                // only reflects toggles made on the current page.
                if (star.isSelected()) {
                    star.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (getIntent() != null) {
            examId = getIntent().getStringExtra("examId");
            stime = getIntent().getStringExtra("examTime");
            stitle = getIntent().getStringExtra("examTitle");
            category = getIntent().getStringExtra("category");
            Map<String, Object> map = new HashMap<>();
            map.put("examid", examId);
            map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
            HttpUtil.getInstance().post(HttpData.numExamData, "http://exam-host.example/app/mocks/examdata", map, iHttpState);
            // A missing or empty exam time falls back to 120 minutes.
            if (TextUtils.isEmpty(stime))
                stime = "120";

            tvtime.setText(stime + ":00");
            // Total duration in milliseconds with a one-second step; e.g. "90" gives 90 * 60 *
            // 1000 = 5,400,000 ms.
            myCount = new MyCount(Integer.valueOf(stime) * 60 * 1000, 1000, countListener);
            myCount.start();
        }
    }


    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, JSONObject result) {

            // One callback serves all three requests, so the request code picks which response is
            // being handled.
            switch (requestCode) {
                case HttpData.numExamData:
                    JSONArray questions = result.optJSONArray("questions");
                    // Read before the questions are checked, so it is set even when the response
                    // has no question array.
                    danCount = result.optString("ke");
                    // Clears stored answer cards so answers from an earlier sitting cannot count
                    // toward this exam.
                    SPUtil.clearCard(LibZhenDetailActivity.this);
                    Gson gson = new Gson();
                    fragments = new ArrayList<>();
                    strings = new ArrayList<>();
                    if (questions != null) {
                        questionNum = questions.length();
                        // Seeds the unanswered counter with the full question count; setTvrefer
                        // counts it down and goNext reads it.
                        SPUtil.put(LibZhenDetailActivity.this, "sp_lib_num", questionNum + "");
                        // Ids and fragments are appended in the same loop so their indexes stay
                        // aligned with pager positions.
                        for (int i = 0; i < questions.length(); i++) {
                            ExamDetailData detailData = gson.fromJson("" + questions.optJSONObject(i), ExamDetailData.class);
                            strings.add(detailData.getId());
                            LibetailFragment libetailFragment = new LibetailFragment();
                            // Each fragment gets its 1-based number followed by a full-width comma
                            // as its label.
                            libetailFragment.setCode((i + 1)+ "，");
                            libetailFragment.setExamDetailData(detailData);
                            fragments.add(libetailFragment);
                        }

                        // View changes are posted with runOnUiThread before touching the label,
                        // title or pager.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With zero questions no adapter is set, leaving the pager empty
                                // and the label unchanged.
                                if (fragments.size() > 0) {
                                    tvrefer.setText("未作答" + questionNum + "道");
                                    tvtitle.setText("1" + "/" + questionNum);
                                    LibDetailAdapter libDetailAdapter = new LibDetailAdapter(getSupportFragmentManager(), fragments);
                                    vpbody.setAdapter(libDetailAdapter);
                                }
                            }
                        });

                    }
                    break;
                case HttpData.numExamStar:

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Flips the star to match the add or del action just confirmed, then
                            // re-enables it after the tap disabled it.
                            if (star.isSelected())
                                star.setSelected(false);
                            else
                                star.setSelected(true);
                            star.setClickable(true);
                        }
                    });
                    break;
                case HttpData.numExamSave:
                    // Marks that the answers were saved on the server; the code then opens the
                    // result screen.
                    saveSucc = true;
                    JSONObject data = result.optJSONObject("result");
                    Log.d("qwer", "onSuccess: " + data.toString());
                    Intent it = new Intent(LibZhenDetailActivity.this, LibResultActivity.class);
                    JSONArray answer = data.optJSONArray("answer");
                    ArrayList<String> ans = new ArrayList<>();

                    Gson g = new Gson();
                    ExamErrData examErrData = g.fromJson(data.toString(), ExamErrData.class);
                    // Builds one flag per returned answer: a score of exactly "0" gives "false"
                    // and any other score gives "true", e.g. scores "0","2","0" give
                    // false,true,false.
                    for (int i = 0; i < answer.length(); i++) {
                        AnswerData answerData = g.fromJson("" + answer.optJSONObject(i), AnswerData.class);
                        if ("0".equals(answerData.getScore())) {
                            ans.add("false");
                        } else {
                            ans.add("true");
                        }
                    }
                    it.putExtra("examErrData", examErrData);
                    it.putExtra("danCount", danCount + "");
                    it.putStringArrayListExtra("answer", ans);
                    startActivity(it);
                    // Finishing here makes onStop cancel the countdown, so the time-up dialog
                    // cannot appear after the results are shown.
                    finish();
                    break;
            }
        }

        @Override
        public void onFail(int requestCode, String errorNo, String strMsg) {
            // Only the star request needs cleanup on failure: the star is re-enabled so the user
            // can retry, and its selection is left unchanged.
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
    protected void onStop() {
        super.onStop();
        // The timer is cancelled only when the activity is finishing; a stop caused by opening the
        // card screen keeps it running, so exam time keeps counting there.
        if (isFinishing()) {
            if (myCount != null) {
                myCount.cancel();
                myCount = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aclibzhen_back:
                finish();
                break;
            case R.id.tv_aclibzhen_refer:
                // The label holds the submit text only after setTvrefer has counted unanswered
                // questions down to zero; otherwise the tap opens the answer card instead.
                if ("提交全部答案".contentEquals(tvrefer.getText()) && strings != null) {
                    Map<String, Object> map = new HashMap<>();
                    if (strings != null) {
                        // Each question id maps to its stored card value, so a question with no
                        // stored answer is sent with whatever getCard returns for it.
                        Map<String, String> answers = new HashMap<>();
                        for (int i = 0; i < strings.size(); i++) {
                            String id = strings.get(i);
                            String anser = SPUtil.getCard(LibZhenDetailActivity.this, id);
                            answers.put(id, anser);
                        }
                        map.put("answers", answers);
                    }
                    map.put("mockexam_id", examId);
                    map.put("chapter_id", "0");
                    // Used time is the full duration minus what is left, e.g. 120 minutes =
                    // 7,200,000 ms minus 7,000,000 left gives "200000"; before the first tick it
                    // equals the full duration.
                    long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                    map.put("usedtime", time + "");
                    map.put("category", category);
                    map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                    HttpUtil.getInstance().post(HttpData.numExamSave, "http://exam-host.example/app/mocks/saveanswer", map, iHttpState);
                } else {
                    Intent it = new Intent(LibZhenDetailActivity.this, LibCardActivity.class);
                    if (strings != null) {
                        it.putExtra("ids", strings);
                    }
                    it.putExtra("examid", examId);
                    long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                    it.putExtra("usedtime", time + "");
                    it.putExtra("title", stitle);
                    it.putExtra("danCount", danCount + "");
                    it.putExtra("chapter_id", "0");
                    it.putExtra("category", category);
                    // Request code 123 is matched in onActivityResult so the card screen can send
                    // back a question to jump to.
                    startActivityForResult(it, 123);
                }
                break;
            case R.id.iv_aclibzhen_card:
                Intent it = new Intent(LibZhenDetailActivity.this, LibCardActivity.class);
                if (strings != null) {
                    it.putExtra("ids", strings);
                }
                it.putExtra("examid", examId);
                long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                it.putExtra("usedtime", time + "");
                it.putExtra("title", stitle);
                it.putExtra("danCount", danCount + "");
                it.putExtra("chapter_id", "0");
                it.putExtra("category", category);
                startActivityForResult(it, 123);
                break;
            case R.id.iv_aclibzhen_star:
                // Ignores taps until the questions have loaded, since the current page index is
                // used to pick a question id.
                if (strings == null || strings.isEmpty()) {
                    break;
                }
                // The star stays unclickable until the server answers, so a second tap cannot send
                // a duplicate add or del.
                star.setClickable(false);
                Map<String, Object> params = new HashMap<>();
                params.put("question_id", strings.get(vpbody.getCurrentItem()));
                // The action follows the current star state: selected sends "del", unselected
                // sends "add".
                params.put("action", star.isSelected() ? "del" : "add");
                params.put("mockexam_id", examId);
                params.put("chapter_id", "0");
                params.put("exam_title", stitle);
                params.put("category", category);
                params.put("user_id", SPUtil.get(this, "sp_user_id", ""));
                HttpUtil.getInstance().post(HttpData.numExamStar, "http://exam-host.example/app/mocks/favquestion", params, iHttpState);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 123; the page index comes from "cardSelect"
        // and defaults to the first page.
        if (123 == requestCode && 123 == resultCode) {
            if (data != null) {
                int cardSelect = data.getIntExtra("cardSelect", 0);
                if (vpbody != null)
                    vpbody.setCurrentItem(cardSelect);
            }
        }
    }

    /**
     * An empty card for id counts as a first answer, so the unanswered counter drops by one; a
     * question whose card already has a value leaves it unchanged. The count is only right if this
     * runs before the new answer is written to the card.
     */
    public void setTvrefer(String id) {
        String card = SPUtil.getCard(this, id);
        if (TextUtils.isEmpty(card)) {
            // The counter is stored as a string, so it is read back through String.valueOf and
            // parsed; questionNum is the default when nothing is stored yet.
            int unanswered = Integer.valueOf(String.valueOf(SPUtil.get(this, "sp_lib_num", questionNum + "")));
            unanswered--;
            SPUtil.put(this, "sp_lib_num", unanswered + "");
            // E.g. 10 questions with 9 answered gives 1, and answering the last one reaches 0,
            // which switches the label to the submit text and asks whether to submit now.
            if (unanswered > 0) {
                tvrefer.setText("未作答" + unanswered + "道");
            } else {
                tvrefer.setText("提交全部答案");
                DialogUtils.commonDialogTwoBtn(LibZhenDetailActivity.this, "您是否要提交全部答案？", "否", "是", new DefindedDialog.OnDedindedClickedListener() {
                    @Override
                    public void onPositiveButtonClieked(DefindedDialog dialog) {
                        // Builds the same submission fields as the label tap and the time-up
                        // dialog; a change to one path should be made in all three.
                        Map<String, Object> map = new HashMap<>();
                        if (strings != null) {
                            Map<String, String> answers = new HashMap<>();
                            for (int i = 0; i < strings.size(); i++) {
                                String id = strings.get(i);
                                String anser = SPUtil.getCard(LibZhenDetailActivity.this, id);
                                answers.put(id, anser);
                            }
                            map.put("answers", answers);
                        }
                        map.put("mockexam_id", examId);
                        map.put("chapter_id", "0");
                        long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                        map.put("usedtime", time + "");
                        map.put("category", category);
                        map.put("user_id", SPUtil.get(LibZhenDetailActivity.this, "sp_user_id", ""));
                        HttpUtil.getInstance().post(HttpData.numExamSave, "http://exam-host.example/app/mocks/saveanswer", map, iHttpState);
                    }

                    @Override
                    public void onNegativeButtonClieked(DefindedDialog dialog) {
                        // Declining opens the answer card with the same extras as the card button,
                        // so the user can review before submitting.
                        Intent it = new Intent(LibZhenDetailActivity.this, LibCardActivity.class);
                        if (strings != null) {
                            it.putExtra("ids", strings);
                        }
                        it.putExtra("examid", examId);
                        long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                        it.putExtra("usedtime", time + "");
                        it.putExtra("title", stitle);
                        it.putExtra("danCount", danCount + "");
                        it.putExtra("chapter_id", "0");
                        it.putExtra("category", category);
                        startActivityForResult(it, 123);
                    }
                });
            }
        }
    }

    private CountListener countListener = new CountListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Stored so the used time can be worked out at any submission point.
            newTime = millisUntilFinished;
            // Formats minutes and zero-padded seconds, e.g. 125,400 ms gives 125 s, which shows
            // "2:05".
            long totalSeconds = millisUntilFinished / 1000;
            long seconds = totalSeconds % 60;
            if (seconds < 10) {
                tvtime.setText((totalSeconds / 60) + ":0" + seconds);
            } else {
                tvtime.setText((totalSeconds / 60) + ":" + seconds);

            }
        }

        @Override
        public void onFinish() {
            // Skips the dialog when the activity is already closing, since it would have no window
            // to show in.
            if (!LibZhenDetailActivity.this.isFinishing()) {
                DialogUtils.commonDialogTwoBtn(LibZhenDetailActivity.this, "答题时间已到，是否提交试卷？", new DefindedDialog.OnDedindedClickedListener() {
                    @Override
                    public void onPositiveButtonClieked(DefindedDialog dialog) {
                        Map<String, Object> map = new HashMap<>();
                        if (strings != null) {
                            Map<String, String> answers = new HashMap<>();
                            for (int i = 0; i < strings.size(); i++) {
                                String id = strings.get(i);
                                String anser = SPUtil.getCard(LibZhenDetailActivity.this, id);
                                answers.put(id, anser);
                            }
                            map.put("answers", answers);
                        }
                        map.put("mockexam_id", examId);
                        map.put("chapter_id", "0");
                        long time = Integer.valueOf(stime) * 60 * 1000 - newTime;
                        map.put("usedtime", time + "");
                        map.put("category", category);
                        map.put("user_id", SPUtil.get(LibZhenDetailActivity.this, "sp_user_id", ""));
                        HttpUtil.getInstance().post(HttpData.numExamSave, "http://exam-host.example/app/mocks/saveanswer", map, iHttpState);
                    }

                    @Override
                    public void onNegativeButtonClieked(DefindedDialog dialog) {
                        // Declining the time-up dialog closes the exam without sending any
                        // answers.
                        finish();
                    }
                });
            }
        }
    };

    public void goNext() {
        // Pages before the last move forward automatically; the last page only reports how many
        // questions remain.
        int currentItem = vpbody.getCurrentItem();
        if (currentItem < questionNum - 1) {
            // move to the next question after a short delay
            final int finalCurrentItem = currentItem + 1;
            int processors = Runtime.getRuntime().availableProcessors();
            // A new executor per call runs a single delayed task; shutdown below lets that task
            // finish and then releases its threads.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(processors, processors * 2, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 500 ms pause happens off the UI thread, and only the page change is
                        // posted back with runOnUiThread.
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vpbody.setCurrentItem(finalCurrentItem);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        } else if (currentItem == questionNum - 1) {
            // The counter is compared as the string "0", matching how it is written with
            // SPUtil.put.
            String lic_sp_num = String.valueOf(SPUtil.get(LibZhenDetailActivity.this, "sp_lib_num", questionNum + ""));
            if ("0".equals(lic_sp_num)) {
                ToastUtil.showShort(LibZhenDetailActivity.this, "恭喜您，您已答完所有问题！");
            } else {
                ToastUtil.showShort(LibZhenDetailActivity.this, "您还有" + lic_sp_num + "道题未作答！");
            }
        }
    }

}
