/*
 * Sends GET and JSON POST requests through one shared OkHttpClient and reports each outcome to an
 * IHttpState, counting a reply as success only when its JSON "errcode" is "0". syncget and
 * syncpost run the blocking helpers getStr and postStr on a new one-task thread pool, while get
 * and post use OkHttp's asynchronous enqueue and parse the reply inside the callback. The
 * singleton keeps loginToken, which post copies into the body as "uuid" when the map has a
 * "user_id" key. download streams a URL into a file in the app's download folder and reports
 * progress, success or failure to an OnDownloadListener.
 */
package com.pellelix.ydjs.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.home.KickoffEvent;
import com.pellelix.ydjs.uilts.FileUtil;
import com.pellelix.ydjs.uilts.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * volatile makes the double-checked locking in getInstance work: a thread cannot see a
     * non-null reference before the constructor has finished.
     */
    private static volatile HttpUtil instance;
    /**
     * A single client for every request this instance makes, so the calls share OkHttp's
     * connection pool and dispatcher.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Starts empty. post reads it to fill "uuid"; get, syncget and syncpost never send it.
     */
    private String loginToken;
    /**
     * Only stored and returned by the getter and setter; no request method here reads it.
     */
    private String getuiCID;


    /**
     * The constructor is public, so an instance made with new has its own client and an empty
     * token, apart from the one getInstance returns.
     */
    public HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder().build();
        loginToken = "";
        getuiCID = "";
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The token is read only when post builds a body, so a new value affects later post calls
     * only.
     */
    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public String getGetuiCID() {
        return getuiCID;
    }

    public void setGetuiCID(String getuiCID) {
        this.getuiCID = getuiCID;
    }

    /**
     * 同步get请求
     * numUrl标示请求来。比如：为接口的协议号码。
     */
    public void syncget(final int numUrl, final String strUrl, final IHttpState iHttpState) {
        // This catch covers only building the pool and handing it the task. An exception thrown
        // inside run happens on the worker thread and never reaches it.
        try {
            // With 4 processors the pool gets core size 4 and maximum 8. The queue is unbounded,
            // so it never grows past the core size, and this single task starts one thread.
            int cpuNumbers = Runtime.getRuntime().availableProcessors();
            // 根据CPU数目初始化线程池
            ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(cpuNumbers, cpuNumbers * 2, 1,
                    TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

            // onStart runs on the worker thread here, not on the caller's thread as it does in get
            // and post.
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    iHttpState.onStart();

                    // getStr never returns null: on any network failure it returns its fallback
                    // JSON, which then reaches onFail with errcode "500". A null strUrl becomes
                    // the text "null" through the concatenation.
                    String resultStr = getStr(strUrl + "");

                    try {
                        // A body that is not JSON, such as an HTML error page, throws
                        // JSONException and is reported as "json异常".
                        JSONObject jsonObject = new JSONObject(resultStr);

                        String errCode = jsonObject.optString("errcode");

                        // optString returns "" for a missing key and turns a numeric 0 into "0",
                        // so both {"errcode":0} and {"errcode":"0"} count as success.
                        if ("0".equals(errCode)) {
                            iHttpState.onSuccess(numUrl, jsonObject);
                            LogUtil.d("HttpUtil", numUrl + "HttpUtil中get成功------" + resultStr);
                        } else {
                            iHttpState.onFail(numUrl, errCode, jsonObject.optString("errstr"));
                            LogUtil.d("HttpUtil", numUrl + "HttpUtil中get错误------" + resultStr);
                        }
                    } catch (JSONException e) {
                        iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "json异常");
                        LogUtil.d("HttpUtil", "HttpUtil中get异常------" + e);
                    }
                }
            });
            // shutdown does not wait. The queued task still runs to completion and the thread then
            // ends, so syncget returns before any callback fires.
            mThreadPool.shutdown();
        } catch (Exception e) {
            iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, HttpData.STATE_UNKNOWN_ERROR_STR);
            LogUtil.d("HttpUtil", "HttpUtil中get异常------" + e);
        }
    }

    // 真正完成网络请求的方法------同步方法，请在子线程调用，不许跑在主线程
    private String getStr(String url) {

        // A failed request reaches onFail with errCode "500" and this message rather than throwing.
        String resultStr = "{\"errcode\": \"500\", \"errstr\": \"网络请求失败，请稍后重试\"}";

        // header replaces any earlier value for a name and addHeader appends one. Every GET and
        // POST here sends both platform and version.
        final Request.Builder builder = new Request.Builder();
        builder.header("platform", "android")
                .addHeader("version", "1.1.6");
        builder.url(url).get();
        final Request request = builder.build();

        try {
            // execute blocks until the reply arrives, which is why callers must use a background
            // thread.
            Response response = mOkHttpClient.newCall(request).execute();

            // isSuccessful holds for HTTP 200 to 299. Any other code keeps the fallback string, so
            // the caller cannot tell a 404 from a network error.
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    // string reads the whole body into memory and closes it, which also releases
                    // the connection.
                    resultStr = responseBody.string();
                } else {
                    LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------返回报文为空");
                }
            } else {
                // Closing the unsuccessful response returns its connection to the pool.
                response.close();
                LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------");
            }
        } catch (IOException e) {
            LogUtil.d("HttpUtil", "OKHttpClientImpl异常------" + e);
            e.printStackTrace();
        }

        return resultStr;
    }

    /**
     * get请求
     * numUrl标示请求来。比如：为接口的协议号码。这样，大家可以通过请求来区分，等到数据请求回来后，具体如何操作。
     */
    public void get(final int numUrl, final String url, final IHttpState iHttpState) {
        //  回调开始----------在异步操作之前，调用，说明请求开始。大家使用时，可以进行相关初始化。比如：显示进度条等。
        iHttpState.onStart();

        final Request.Builder builder = new Request.Builder();
        builder.header("platform", "android")
                .addHeader("version", "1.1.6");
        builder.url(url).get();
        final Request request = builder.build();

        //  异步请求网络------回调运行在子线程
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            // Runs for network errors, timeouts and cancellation. The IOException is only logged,
            // and the caller gets STATE_UNKNOWN_ERROR with a fixed message.
            @Override//  onFailure()：请求失败处理，网络故障等
            public void onFailure(Call call, final IOException e) {
                //  回调请求失败----------
                iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl异常------");
                LogUtil.d("HttpUtil", "OKHttpClientImpl异常------" + e.toString());
            }

            // OkHttp runs both callbacks on its own background thread, so an IHttpState that
            // updates views has to switch to the main thread itself.
            @Override//  请求成功回调
            // 请求成功，并不意味着成功的执行了你的操作，可能返回的码是404等，代表的是没找到资源等一系列的信息
            public void onResponse(Call call, Response response) throws IOException {
                //  判断是否是一个成功的响应

                if (response.isSuccessful()) {

                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {

                        // The body can be read only once; resultStr is the one copy that is parsed
                        // and logged.
                        final String resultStr = responseBody.string();

                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            String errCode = jsonObject.optString("errcode");

                            // Same rule as syncget: only "0" calls onSuccess, and any other value,
                            // including an empty one, goes to onFail with the server's errstr.
                            if ("0".equals(errCode)) {
                                iHttpState.onSuccess(numUrl, jsonObject);
                                LogUtil.d("HttpUtil", numUrl + "HttpUtil中get成功------" + resultStr);
                            } else {
                                iHttpState.onFail(numUrl, errCode, jsonObject.optString("errstr"));
                                LogUtil.d("HttpUtil", numUrl + "HttpUtil中get错误------" + resultStr);
                            }
                        } catch (JSONException e) {
                            iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "json异常");
                            LogUtil.d("HttpUtil", "HttpUtil中get异常------" + e);
                        }
                    } else {
                        // A successful status with no body is reported as a failure, not as an
                        // empty success.
                        iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl请求失败------返回报文为空");
                        LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------返回报文为空");
                    }
                } else {
                    // For a non-2xx status such as 404 the caller gets STATE_UNKNOWN_ERROR, not
                    // the HTTP code.
                    response.close();
                    iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl请求失败------");
                    LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------");
                }
            }
        });
    }

    /**
     * 同步post请求
     * numUrl标示请求来。比如：为接口的协议号码。
     */
    public void syncpost(final int numUrl, final String strUrl, Map<String, Object> requestMap, final IHttpState iHttpState) {
        // requestMap is not declared final, but it is never reassigned, so the anonymous Runnable
        // can still capture it.
        try {
            int cpuNumbers = Runtime.getRuntime().availableProcessors();
            // 根据CPU数目初始化线程池
            ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(cpuNumbers, cpuNumbers * 2, 1,
                    TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    //  回调开始----------
                    iHttpState.onStart();

                    // A null map sends the empty object "{}" instead of failing.
                    String requestJson = "{}";

                    if (requestMap != null) {
                        Gson gson = new Gson();
                        // Serialising with HashMap.class as the declared type has Gson write the
                        // map's entries as JSON fields.
                        requestJson = gson.toJson(requestMap, HashMap.class);
                    }

                    String resultStr = postStr(strUrl + "", requestJson);

                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);

                        String errCode = jsonObject.optString("errcode");

                        // Unlike post, this method adds no "uuid" field, and an errcode of "1"
                        // goes to onFail here instead of raising a KickoffEvent.
                        if ("0".equals(errCode)) {
                            iHttpState.onSuccess(numUrl, jsonObject);
                            LogUtil.d("HttpUtil", numUrl + "HttpUtil中post成功------" + resultStr);
                        } else {
                            iHttpState.onFail(numUrl, errCode, jsonObject.optString("errstr"));
                            LogUtil.d("HttpUtil", numUrl + "HttpUtil中post错误------" + resultStr);
                        }
                    } catch (JSONException e) {
                        iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "json异常");
                        LogUtil.d("HttpUtil", "HttpUtil中post异常------" + e);
                    }
                }
            });
            mThreadPool.shutdown();
        } catch (Exception e) {
            iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, HttpData.STATE_UNKNOWN_ERROR_STR);
            LogUtil.d("HttpUtil", "HttpUtil中post异常------" + e);
        }
    }

    // 真正完成网络请求的方法------同步方法，请在子线程调用，不许跑在主线程
    private String postStr(String url, String requestStr) {

        // Same fallback as getStr, so any failed POST also parses to errcode "500".
        String resultStr = "{\"errcode\": \"500\", \"errstr\": \"网络请求失败，请稍后重试\"}";

        final Request.Builder builder = new Request.Builder();

        // The charset in the content type tells OkHttp to encode the JSON body as UTF-8.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // The concatenation turns a null requestStr into the text "null" instead of throwing.
        RequestBody body = RequestBody.create(mediaType, requestStr + "");

        builder.header("platform", "android")
                .addHeader("version", "1.1.6");
        builder.url(url).post(body);
        final Request request = builder.build();

        try {
            Response response = mOkHttpClient.newCall(request).execute();

            if (response.isSuccessful()) {

                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    resultStr = responseBody.string();
                } else {
                    LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------返回报文为空");
                }
            } else {
                response.close();
                LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------");
            }
        } catch (IOException e) {
            LogUtil.d("HttpUtil", "OKHttpClientImpl异常------" + e);
            e.printStackTrace();
        }

        return resultStr;
    }

    /**
     * post请求
     * numUrl标示请求来。比如：为接口的协议号码。这样，大家可以通过请求来区分，等到数据请求回来后，具体如何操作。
     */
    public void post(final int numUrl, final String url, final Map<String, Object> requestMap, final IHttpState iHttpState) {
        //  回调开始----------在异步操作之前，调用，说明请求开始。大家使用时，可以进行相关初始化。比如：显示进度条等。
        iHttpState.onStart();

        // requestMap must not be null: unlike syncpost, it is read right away by containsKey.
        final Request.Builder builder = new Request.Builder();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // Only maps that hold "user_id" get "uuid". The put changes the caller's own map, so the
        // key stays in it after the call.
        if (requestMap.containsKey("user_id")) {
            requestMap.put("uuid", this.loginToken);
        }

        Gson gson = new Gson();

        String requestJson = gson.toJson(requestMap, HashMap.class);

        //  含登录凭证的请求内容不写入日志
        Log.d("HttpUtil", "content: " + (requestMap.containsKey("uuid") ? "[hidden]" : requestJson));

        // The body is the JSON text built above, so it includes "uuid" when present even though
        // the log line hides it.
        RequestBody body = RequestBody.create(mediaType, requestJson);

        builder.header("platform", "android")
                .addHeader("version", "1.1.6");
        builder.url(url).post(body);
        final Request request = builder.build();

        //  异步请求网络------回调运行在子线程
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override//  onFailure()：请求失败处理，网络故障等
            public void onFailure(Call call, final IOException e) {
                //  回调请求失败----------
                iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl异常------");
                LogUtil.d("HttpUtil", "OKHttpClientImpl异常------" + e);
            }

            @Override//  请求成功回调
            // 请求成功，并不意味着成功的执行了你的操作，可能返回的码是404等，代表的是没找到资源等一系列的信息
            public void onResponse(Call call, Response response) throws IOException {
                //  判断是否是一个成功的响应

                if (response.isSuccessful()) {

                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {

                        final String resultStr = responseBody.string();

                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            String errCode = jsonObject.optString("errcode");

                            // There are three outcomes. "0" calls onSuccess. "1" posts a
                            // KickoffEvent on the default EventBus and calls neither onSuccess nor
                            // onFail, so that onStart has no closing callback. Every other value
                            // calls onFail.
                            if ("0".equals(errCode)) {
                                iHttpState.onSuccess(numUrl, jsonObject);
                                LogUtil.d("HttpUtil", numUrl + "HttpUtil中post成功------" + resultStr);
                            } else if ("1".equals(errCode)) {
                                //  抢登情况的通知
                                EventBus.getDefault().post(new KickoffEvent());
                            } else {
                                iHttpState.onFail(numUrl, errCode, jsonObject.optString("errstr"));
                                LogUtil.d("HttpUtil", numUrl + "HttpUtil中post错误------" + resultStr);
                            }
                        } catch (JSONException e) {
                            iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "json异常");
                            LogUtil.d("HttpUtil", "HttpUtil中post异常------" + e);
                        }
                    } else {
                        iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl请求失败------返回报文为空");
                        LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------返回报文为空");
                    }
                } else {
                    response.close();
                    iHttpState.onFail(numUrl, HttpData.STATE_UNKNOWN_ERROR, "OKHttpClientImpl请求失败------");
                    LogUtil.d("HttpUtil", "OKHttpClientImpl请求失败------");
                }
            }
        });
    }

    //  下载模块
    public void download(final Context context, final String url, final String fileName, final OnDownloadListener listener) {
        // A null URL fails at once on the caller's thread, before any folder or file is touched.
        if (url != null) {
            //  下载路径如果不存在，则创建
            File fileDir = new File(FileUtil.getAppDir(context, SdkData.FILE_DOWN));
            // The result of mkdirs is not checked; if the folder is still missing, createFile
            // below decides the outcome.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            //  文件路径
            final File file = new File(fileDir, fileName);
            // A false result from FileUtil.createFile ends the download with "文件创建失败。" and no
            // request is sent.
            if (FileUtil.createFile(file)) {
                //  新开子线程下载文件
                final Request request = new Request.Builder().url(url).build();
                // This request carries no platform or version headers, unlike the GET and POST
                // requests above.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        listener.onDownloadFailed("文件解析失败。");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        InputStream is = null;
                        // The body is copied 2048 bytes at a time, and there is one progress check
                        // per chunk read.
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        try {
                            //  返回响应报文中的下载文件实体
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                //  以字节流的方式获取文件对象
                                is = responseBody.byteStream();
                                //  获取文件总大小
                                long total = responseBody.contentLength();
                                long sum = 0;
                                // A new FileOutputStream truncates the file, so earlier content at
                                // this path is overwritten.
                                fos = new FileOutputStream(file);
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    //  累计读取大小，并回调参数
                                    sum += len;
                                    // Worked example: sum 1024 of total 4096 gives 1024 * 1.0f /
                                    // 4096 * 100 = 25. contentLength() is -1 when the length is
                                    // unknown, and then no progress is reported.
                                    if (total > 0) {
                                        int progress = (int) (sum * 1.0f / total * 100);
                                        // Progress callbacks run on OkHttp's background thread
                                        // once per chunk, so the same value can be reported
                                        // several times in a row.
                                        listener.onDownloading(progress);
                                    }
                                }
                                fos.flush();
                                // Success is reported after the flush but before the streams are
                                // closed in finally.
                                listener.onDownloadSuccess(file);
                            } else {
                                listener.onDownloadFailed("返回报文为空。");
                            }
                        } catch (Exception e) {
                            // Any exception, including one thrown by the listener itself, ends up
                            // here, so onDownloadFailed can follow earlier onDownloading calls and
                            // leave a partly written file.
                            listener.onDownloadFailed("文件下载失败。");
                        } finally {
                            // Closing the body's input stream also frees the response's
                            // connection; a failure while closing is only printed.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                listener.onDownloadFailed("文件创建失败。");
            }
        }else {
            listener.onDownloadFailed("暂无课件。");
        }
    }
}
