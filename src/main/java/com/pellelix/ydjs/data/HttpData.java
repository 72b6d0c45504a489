/*
 * Gathers the app's network constants in one place: a host prefix, a fallback error status and
 * body, int codes that label request kinds, and endpoint URLs. Each URL is APP_HOST joined to a
 * path. Because every value is a static final constant built from literals, the Java compiler
 * inlines them into the classes that use them, so changing one means recompiling those classes
 * too. Many num codes share a suffix with a URL constant, for example numLogin with getLogin, but
 * nothing here links the two. Callers have to pair them.
 */
package com.pellelix.ydjs.data;

public class HttpData {

    /**
     * 正式
     */
    private static final String APP_HOST = "http://app-api.example/app/";

    // 未知错误
    public static final String STATE_UNKNOWN_ERROR = "500";
    /**
     * A ready-made JSON body with a single errStr field holding a fixed message, to pair with the
     * status string "500" above. The quotes are escaped so the text parses as JSON.
     */
    public static final String STATE_UNKNOWN_ERROR_STR = "{\"errStr\": \"网络请求失败，请稍后重试\"}";

    /**
     * These int codes let one shared callback tell request kinds apart. They mostly run from 1 to
     * 52, but the values are plain literals and are not checked against each other.
     */
    public static final int numLogin = 1;
    public static final int numNumOrder = 2;
    public static final int numLastJump = 3;
    public static final int numType = 4;
    public static final int numCarousel = 5;
    public static final int numCourse = 6;
    public static final int numCancel = 7;
    public static final int numUseConpon = 8;
    public static final int numSetAddress = 9;
    public static final int numAddressList = 10;
    public static final int numAddressDafult = 11;
    public static final int numAddressDelete = 12;
    public static final int numInfoSave = 13;
    public static final int numJump = 14;
    public static final int numChangePwd = 15;
    public static final int numCode = 16;
    public static final int numRegister = 17;
    public static final int numRegion = 18;
    public static final int numFree = 18;
    public static final int numResetPwd = 19;
    public static final int numAddCourse = 20;
    public static final int numDelWrong = 21;
    public static final int numLivePlay = 22;
    public static final int numConpon = 23;
    public static final int numPlayTop = 24;
    public static final int numExamList = 25;
    public static final int numExamData = 26;
    public static final int numExamStar = 27;
    public static final int numExamSave = 28;
    public static final int numExamErr = 29;
    public static final int numExamFav = 30;
    public static final int numOrder = 31;
    public static final int numSectionDetail = 32;
    public static final int numWrong = 33;
    public static final int numPlayLeft = 34;
    public static final int numRecord = 35;
    public static final int numTarget = 36;
    public static final int numSubject = 37;
    public static final int numLiveList = 38;
    public static final int numCourseMine = 39;
    public static final int numOrderMine = 40;
    public static final int numLibSection = 41;
    public static final int numCouponMine = 42;
    public static final int numPlayList = 43;
    public static final int numIdea = 44;
    public static final int numBatch = 45;
    public static final int numNew = 46;
    public static final int numAppoint = 47;
    public static final int numHot = 48;
    public static final int numAll = 49;
    public static final int numContinue = 50;
    public static final int numVideo = 51;
    public static final int numGetuiCID = 52;

    // 子项
    public static final int numCouponOne = 420;// 直播优惠券
    /**
     * Sub-codes 420 and 421 sit far outside the main range, so they cannot clash with it. From the
     * comments, they split the coupon request into two kinds.
     */
    public static final int numCouponTwo = 421;// 网校课优惠券

    // 首页-公共图片公共地址
    public static final String getBatch = APP_HOST + "home/top";
    /**
     * Every URL constant is formed by plain string concatenation onto APP_HOST. The prefix already
     * ends in a slash, so each path starts without one.
     */
    public static final String getNew = APP_HOST + "home/new";
    public static final String getLastJump = APP_HOST + "home/last";
    // 轮播图
    public static final String getCarousel = APP_HOST + "image/list";
    public static final String getJump = APP_HOST + "image/jump";
    // 直播课列表
    public static final String getLiveList = APP_HOST + "live/courselists";
    public static final String getType = APP_HOST + "live/coursetype";
    // 直播课购买页面
    public static final String getNumOrder = APP_HOST + "order/create";
    public static final String getCouponMine = APP_HOST + "order/usedcoupon";
    public static final String getOrderMine = APP_HOST + "order/myorders";
    public static final String getPlayLeft = APP_HOST + "play/left";
    public static final String getLivePlay = APP_HOST + "live/courselisti";
    // 回听课
    public static final String getCourseMine = APP_HOST + "course/courseMine";
    public static final String getVideo = APP_HOST + "video/list";
    public static final String getPlayTop = APP_HOST + "play/top";
    public static final String getPlayList = APP_HOST + "play/list";
    // 网校课页
    public static final String getCourse = APP_HOST + "course/lists";
    public static final String getHot = APP_HOST + "course/hot";
    public static final String getAll = APP_HOST + "course/all";
    public static final String getAppoint = APP_HOST + "course/appoint";
    public static final String getFree = APP_HOST + "course/free";
    // 动力更新
    public static final String getIdea = APP_HOST + "idea/list";
    // 题库与考试
    public static final String getSubject = APP_HOST + "mocks/subject";//考试科目
    /**
     * The mocks/ paths make up the question-bank and exam group: subjects, sections, section
     * questions, wrong answers, exam lists and data, favourites, saved answers, history, and
     * deleting wrong answers.
     */
    public static final String getLibSection = APP_HOST + "mocks/section";//题库章节
    public static final String getSectionDetail = APP_HOST + "mocks/sectionData";//题库题目
    public static final String getWrong = APP_HOST + "mocks/wrong";//章节错题
    public static final String getExamList = APP_HOST + "mocks/examlist";//考试列表
    public static final String getExamData = APP_HOST + "mocks/examdata";//考试题目
    public static final String getExamStar = APP_HOST + "mocks/favquestion";//考试收藏
    public static final String getExamSave = APP_HOST + "mocks/saveanswer";//考试保存
    public static final String getExamErr = APP_HOST + "mocks/myexams";//考试历史
    public static final String getExamFav = APP_HOST + "mocks/myfavs";//收藏内容
    public static final String getDelWrong = APP_HOST + "mocks/delwrong";//删除错题
    public static final String getRecord = APP_HOST + "user/record";
    public static final String getTarget = APP_HOST + "user/target";
    // 个人中心
    public static final String getLogin = APP_HOST + "user/login";
    public static final String getRegister = APP_HOST + "user/register";
    public static final String getCode = APP_HOST + "user/phcode";
    public static final String getResetPwd = APP_HOST + "user/resetpwd";
    public static final String getChangePwd = APP_HOST + "user/changepwd";
    public static final String getInfoSave = APP_HOST + "user/name";
    // 订单
    public static final String getOrder = APP_HOST + "order/iforderpayed";
    public static final String getAddCourse = APP_HOST + "order/addcourse";
    public static final String getConpon = APP_HOST + "order/coupon";
    public static final String getUseConpon = APP_HOST + "order/usecoupon";
    public static final String getCancel = APP_HOST + "order/cancelorder";
    public static final String getContinue = APP_HOST + "order/continuetopaynew";
    // 收货地址
    public static final String getAddressList = APP_HOST + "address/list";
    public static final String getAddressDafult = APP_HOST + "address/default";
    public static final String getAddressDelete = APP_HOST + "address/delete";
    public static final String getSetAddress = APP_HOST + "address/save";
    public static final String getRegion = APP_HOST + "address/region";
    /**
     * Although it sits under the address/ path, this constant uses an upload prefix instead of get
     * and pairs with numGetuiCID.
     */
    public static final String uploadGetuiCID = APP_HOST + "address/upload_cid";

}
