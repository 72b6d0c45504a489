/*
 * Answer card for an exam in progress: a five-column grid of question cells, a note on how many
 * questions are still unanswered, and a submit button. Tapping a cell returns its position to the
 * caller with result code 123 and closes the screen. Submitting collects each question's stored
 * answer by id and posts it, with the exam details from the intent, to saveanswer. On success it
 * opens LibResultActivity with per-question right or wrong flags, then closes the activities
 * registered with ActivitiesManager.
 */
package com.pellelix.ydjs.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.LibCardAdapter;
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.data.AnswerData;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Question ids from the launching intent; they are passed to the grid adapter and become the
     * keys of the submitted answers map.
     */
    private ArrayList<String> ids;
    private LibCardListener libCardListener = new LibCardListener() {
        @Override
        public void selector(int position) {
            Intent intent = new Intent();
            intent.putExtra("cardSelect",position);
            // The position is returned under cardSelect together with result code 123.
            setResult(123,intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_card);
        initView();
    }

    private void initView() {
        // Registers this screen so that fininshLibetailAll can close it along with the other
        // registered activities after a successful submit.
        ActivitiesManager.getInstance().addLibetailActivity(this);
        ImageView back = findViewById(R.id.iv_aclibcard_back);
        TextView tv = findViewById(R.id.tv_aclibcard_top);
        TextView go = findViewById(R.id.tv_aclibcard_go);
        RecyclerView listView = findViewById(R.id.rv_aclibcard_list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new GridLayoutManager(this,5));
        back.setOnClickListener(this);
        go.setOnClickListener(this);
        if (getIntent() != null){
            ids = getIntent().getStringArrayListExtra("ids");
            if (ids != null){
                // sp_lib_num holds the unanswered count; String.valueOf turns whatever SPUtil.get
                // returns into text so it can be compared with "0".
                String lbNum = String.valueOf(SPUtil.get(this,"sp_lib_num",""));
                if ("0".equals(lbNum)){
                    tv.setText("恭喜您已答完所有题目，请提交答案。");
                }else {
                    tv.setText("您还有"+lbNum+"道题未作答，请点击相应题目前往答题。");
                }

            }

        }
        listView.setAdapter(new LibCardAdapter(this,ids,libCardListener));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_aclibcard_back:
                finish();
                finish();
                break;
            case R.id.tv_aclibcard_go:
                String lbNum = String.valueOf(SPUtil.get(this,"sp_lib_num",""));
                // With nothing left unanswered the answers are sent at once; otherwise a
                // two-button dialog asks first, and its positive button sends the same request.
                if ("0".equals(lbNum)){
                    Map<String,Object> maps = new HashMap<>();
                    if (ids != null) {
                        // answers maps each question id to the value SPUtil.getCard stored for it,
                        // so 3 ids give a nested map of 3 entries, and duplicate ids collapse into
                        // one key.
                        Map<String,Object> map = new HashMap<>();
                        for (int i = 0; i < ids.size(); i++) {
                            String id = ids.get(i);
                            String answer = SPUtil.getCard(this, id);
                            map.put(id, answer);
                        }
                        maps.put("answers",map);
                    }
                    if (getIntent() != null){
                        maps.put("usedtime",getIntent().getStringExtra("usedtime"));
                        // The exam id arrives in the examid extra but is sent as mockexam_id.
                        maps.put("mockexam_id",getIntent().getStringExtra("examid"));
                        maps.put("chapter_id",getIntent().getStringExtra("chapter_id"));
                        maps.put("category",getIntent().getStringExtra("category"));
                    }
                    maps.put("user_id",SPUtil.get(this,"sp_user_id",""));
                    HttpUtil.getInstance().post(HttpData.numExamSave,"http://api.exam-app.example/app/mocks/saveanswer", maps,iHttpState);
                }else {
                    DialogUtils.commonDialogTwoBtn(this, "您还有" + lbNum + "道题未作答，是否立即提交答案？", new DefindedDialog.OnDedindedClickedListener() {
                        @Override
                        public void onPositiveButtonClieked(DefindedDialog defindedDialog) {
                            Map<String,Object> maps = new HashMap<>();
                            if (ids != null) {
                                Map<String,Object> map = new HashMap<>();
                                for (int i = 0; i < ids.size(); i++) {
                                    String id = ids.get(i);
                                    String answer = SPUtil.getCard(LibCardActivity.this, id);
                                    map.put(id, answer);
                                }
                                maps.put("answers",map);
                            }
                            if (getIntent() != null){
                                maps.put("usedtime",getIntent().getStringExtra("usedtime"));
                                maps.put("mockexam_id",getIntent().getStringExtra("examid"));
                                maps.put("chapter_id",getIntent().getStringExtra("chapter_id"));
                                maps.put("category",getIntent().getStringExtra("category"));
                            }
                            maps.put("user_id",SPUtil.get(LibCardActivity.this,"sp_user_id",""));
                            HttpUtil.getInstance().post(HttpData.numExamSave,"http://api.exam-app.example/app/mocks/saveanswer", maps,iHttpState);
                        }

                        // Declining keeps the user on the card screen and sends nothing.
                        @Override
                        public void onNegativeButtonClieked(DefindedDialog defindedDialog) {

                        }
                    });
                }
            break;
        }
    }
    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int code, JSONObject result) {
            if (code == HttpData.numExamSave){
                // The result object is used twice: Gson maps the whole of it onto ExamErrData for
                // the result screen, and its answer array is scanned for scores.
                JSONObject jsonObject = result.optJSONObject("result");
                Intent intent = new Intent(LibCardActivity.this, LibResultActivity.class);
                JSONArray answer = jsonObject.optJSONArray("answer");
                List<String> stringList = new ArrayList<>();
                Gson gson = new Gson();
                ExamErrData examErrData = gson.fromJson("" + jsonObject, ExamErrData.class);
                for (int i = 0; i <answer.length() ; i++) {
                    AnswerData answerData = gson.fromJson("" + answer.optJSONObject(i), AnswerData.class);
                    // A score of exactly "0" marks the question wrong and any other value counts
                    // as right; the flags keep the order of the answer array.
                    if ("0".equals(answerData.getScore())){
                        stringList.add("false");
                    }else {
                        stringList.add("true");
                    }
                }
                intent.putExtra("examErrData",examErrData);
                // danCount is passed on unchanged from this screen's own intent.
                intent.putExtra("danCount", getIntent().getStringExtra("danCount"));
                intent.putStringArrayListExtra("answer", (ArrayList<String>) stringList);
                startActivity(intent);
                // The result screen is started first, then the registered activities, this one
                // included, are finished.
                ActivitiesManager.getInstance().fininshLibetailAll();
            }
        }

        @Override
        public void onFail(int code, String msg, String errorMsg) {

        }
    };
}
