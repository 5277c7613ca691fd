/*
 * Wraps the app's backend HTTP endpoints behind one shared object, and turns failed results into
 * toasts for the user. A single ApiManager is created lazily through a nested holder class. Its
 * constructor gets a Retrofit-generated ApiService from RetrofitFactory. Each public method asks
 * that service for a fresh Call, sometimes after packing its arguments into a map and formatting
 * dates through TimeUtil, then enqueues it so the response arrives later through the caller's
 * MyCallback. The methods are grouped into topics, jokes, personal account, stocks and cashbook.
 * The static doApiResultException takes an ApiResult and either logs the user out on the two
 * expired-token codes or shows a mapped or server-supplied message.
 */
package com.talraria.talraria.api;

import android.content.Context;

import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.api.http.RetrofitFactory;
import com.talraria.talraria.model.Cashbook;
import com.talraria.talraria.model.CashbookReportItem;
import com.talraria.talraria.model.CashbookSum;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.model.JokeDetailPacket;
import com.talraria.talraria.model.JokeListPacket;
import com.talraria.talraria.model.JokeReply;
import com.talraria.talraria.model.LinkAd;
import com.talraria.talraria.model.LoadAd;
import com.talraria.talraria.model.PicAd;
import com.talraria.talraria.model.SlideAd;
import com.talraria.talraria.model.Stock;
import com.talraria.talraria.model.StockDetailPacket;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.model.StockReply;
import com.talraria.talraria.model.StockSlideAd;
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.model.TopicDetailPacket;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.model.TopicReply;
import com.talraria.talraria.utils.TimeUtil;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Every request method returns void and never blocks. Because enqueue hands the Call to Retrofit
 * to run asynchronously, the outcome, including a network failure, reaches the caller only through
 * the MyCallback it passed in.
 */
public class ApiManager {
    final static public String API_BASE = "https://app.example/";

    /**
     * Static, so every instance shares it. It is set as a side effect of running the constructor,
     * not when the class loads.
     */
    private static ApiService apiService;

    /**
     * Initialization-on-demand holder: the JVM runs this class's static initializer, and so the
     * ApiManager constructor, only when getInstance first reads instance. Class initialization is
     * serialized, so concurrent first calls still get one object.
     */
    private static class SingletonClassInstance {
        static ApiManager instance = new ApiManager();
    }

    public static ApiManager getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * Public, so code can also build its own ApiManager. Each construction calls create again,
     * which yields a new service proxy, and writes it into the static field that the singleton
     * also uses.
     */
    public ApiManager() {
        apiService = RetrofitFactory.getInstance().create(ApiService.class);
    }

    //region 测试

    public void test(MyCallback<ApiResult<String>> myCallback){
        // Each invocation builds a new Call object. A Retrofit Call can be enqueued only once, so
        // calling this method twice sends two separate requests; the same holds for every method
        // below.
        Call<ApiResult<String>> call = apiService.test();
        call.enqueue(myCallback);
    }

    //endregion

    //region 话题专用
    public void getTopicListAndHotAndAd(Map<String, String> param, MyCallback<ApiResult<List<TopicListPacket>>> myCallback) {
        // The param map is passed through unchanged. Which keys the server expects is fixed by
        // ApiService and the backend; nothing here checks them.
        Call<ApiResult<List<TopicListPacket>>> call = apiService.getTopicListAndHotAndAd(param);
        call.enqueue(myCallback);
    }

    /**
     * Calls apiService.getTopicDetailAndAd, while the wrapper's name has an extra Get. Searching
     * ApiService for the wrapper's name will not find it; getJokeGetDetailAndAd and
     * getStockGetDetailAndAd follow the same pattern.
     */
    public void getTopicGetDetailAndAd(Map<String, String> param, MyCallback<ApiResult<TopicDetailPacket>> myCallback) {
        Call<ApiResult<TopicDetailPacket>> call = apiService.getTopicDetailAndAd(param);
        call.enqueue(myCallback);
    }

    public void getTopicReplyList(Map<String, String> param, MyCallback<ApiResult<List<TopicReply>>> myCallback) {
        Call<ApiResult<List<TopicReply>>> call = apiService.getTopicReplyList(param);
        call.enqueue(myCallback);
    }

    /**
     * Unlike most methods here, the callback comes first and the int type second. getJokeTop and
     * getStockTop use the same order, so check call sites when reordering.
     */
    public void getTopicTop(MyCallback<ApiResult<List<TopicListPacket>>> myCallback, int type) {
        Call<ApiResult<List<TopicListPacket>>> call = apiService.getTopicTop(type);
        call.enqueue(myCallback);
    }

    /**
     * The four ad fetchers take no arguments. Slide and link ads come back as lists, while load
     * and pic ads come back as a single object.
     */
    public void getSlideAd(MyCallback<ApiResult<List<SlideAd>>> myCallback){
        Call<ApiResult<List<SlideAd>>> call = apiService.getSlideAd();
        call.enqueue(myCallback);
    }

    public void getLinkAd(MyCallback<ApiResult<List<LinkAd>>> myCallback){
        Call<ApiResult<List<LinkAd>>> call = apiService.getLinkAd();
        call.enqueue(myCallback);
    }

    public void getLoadAd(MyCallback<ApiResult<LoadAd>> myCallback){
        Call<ApiResult<LoadAd>> call = apiService.getLoadAd();
        call.enqueue(myCallback);
    }

    public void getPicAd(MyCallback<ApiResult<PicAd>> myCallback){
        Call<ApiResult<PicAd>> call = apiService.getPicAd();
        call.enqueue(myCallback);
    }

    public void addTopic(Map<String, String> param, MyCallback<ApiResult<String>> myCallback) {
        Call<ApiResult<String>> call = apiService.addTopic(param);
        call.enqueue(myCallback);
    }

    /**
     * This class keeps no record of which ids were liked. Each like or unlike call sends exactly
     * one request carrying only the id.
     */
    public void decTopicLike(int topicId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decTopicLike(topicId);
        call.enqueue(myCallback);
    }

    public void incTopicLike(int topicId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incTopicLike(topicId);
        call.enqueue(myCallback);
    }

    /**
     * investorId is a boxed Integer, unlike topicId, so callers can pass null. How a null is sent
     * depends on the parameter annotation in ApiService.
     */
    public void incTopicClick(int topicId, Integer investorId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incTopicClick(topicId, investorId);
        call.enqueue(myCallback);
    }

    public void incTopicForward(int topicId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incTopicForward(topicId);
        call.enqueue(myCallback);
    }

    public void incTopicReplyLike(int topicReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incTopicReplyLike(topicReplyId);
        call.enqueue(myCallback);
    }

    public void decTopicReplyLike(int topicReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decTopicReplyLike(topicReplyId);
        call.enqueue(myCallback);
    }

    /**
     * The accessToken identifies the user to the server. If a token-based call returns one of the
     * two expired-token codes, doApiResultException logs the user out.
     */
    public void getTopicNotRepliedCount(String accessToken, MyCallback<ApiResult<Integer>> myCallback){
        Call<ApiResult<Integer>> call = apiService.getTopicNotRepliedCount(accessToken);
        call.enqueue(myCallback);
    }

    /**
     * Not the same as getTopicReplyMyList below. The two names differ only in word order, map to
     * different service methods, and both return TopicReply lists.
     */
    public void getTopicMyReplyList(Map<String, String> param, MyCallback<ApiResult<List<TopicReply>>> myCallback){
        Call<ApiResult<List<TopicReply>>> call = apiService.getTopicMyReplyList(param);
        call.enqueue(myCallback);
    }

    public void getTopicReplyMyList(Map<String, String> param, MyCallback<ApiResult<List<TopicReply>>> myCallback){
        Call<ApiResult<List<TopicReply>>> call = apiService.getTopicReplyMyList(param);
        call.enqueue(myCallback);
    }

    public void getTopicMyList(Map<String, String> param, MyCallback<ApiResult<List<Topic>>> myCallback){
        Call<ApiResult<List<Topic>>> call = apiService.getTopicMyList(param);
        call.enqueue(myCallback);
    }

    public void addTopicReply(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.addTopicReply(param);
        call.enqueue(myCallback);
    }

    //endregion

    //region 段子专用
    public void getJokeListAndHotAndAd(Map<String, String> param, MyCallback<ApiResult<List<JokeListPacket>>> myCallback) {
        // The joke methods mirror the topic ones call for call, using JokeListPacket,
        // JokeDetailPacket and JokeReply. There is no joke counterpart to addTopic, getTopicMyList
        // or the ad fetchers.
        Call<ApiResult<List<JokeListPacket>>> call = apiService.getJokeListAndHotAndAd(param);
        call.enqueue(myCallback);
    }

    public void getJokeGetDetailAndAd(Map<String, String> param, MyCallback<ApiResult<JokeDetailPacket>> myCallback) {
        Call<ApiResult<JokeDetailPacket>> call = apiService.getJokeDetailAndAd(param);
        call.enqueue(myCallback);
    }

    public void getJokeReplyList(Map<String, String> param, MyCallback<ApiResult<List<JokeReply>>> myCallback) {
        Call<ApiResult<List<JokeReply>>> call = apiService.getJokeReplyList(param);
        call.enqueue(myCallback);
    }

    public void getJokeTop(MyCallback<ApiResult<List<JokeListPacket>>> myCallback, int type) {
        Call<ApiResult<List<JokeListPacket>>> call = apiService.getJokeTop(type);
        call.enqueue(myCallback);
    }

    public void decJokeLike(int jokeId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decJokeLike(jokeId);
        call.enqueue(myCallback);
    }

    public void incJokeLike(int jokeId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incJokeLike(jokeId);
        call.enqueue(myCallback);
    }

    public void incJokeClick(int jokeId, Integer investorId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incJokeClick(jokeId, investorId);
        call.enqueue(myCallback);
    }

    public void incJokeForward(int jokeId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incJokeForward(jokeId);
        call.enqueue(myCallback);
    }

    public void incJokeReplyLike(int jokeReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incJokeReplyLike(jokeReplyId);
        call.enqueue(myCallback);
    }

    public void decJokeReplyLike(int jokeReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decJokeReplyLike(jokeReplyId);
        call.enqueue(myCallback);
    }

    public void getJokeNotRepliedCount(String accessToken, MyCallback<ApiResult<Integer>> myCallback){
        Call<ApiResult<Integer>> call = apiService.getJokeNotRepliedCount(accessToken);
        call.enqueue(myCallback);
    }

    public void getJokeMyReplyList(Map<String, String> param, MyCallback<ApiResult<List<JokeReply>>> myCallback){
        Call<ApiResult<List<JokeReply>>> call = apiService.getJokeMyReplyList(param);
        call.enqueue(myCallback);
    }

    public void getJokeReplyMyList(Map<String, String> param, MyCallback<ApiResult<List<JokeReply>>> myCallback){
        Call<ApiResult<List<JokeReply>>> call = apiService.getJokeReplyMyList(param);
        call.enqueue(myCallback);
    }

    public void addJokeReply(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.addJokeReply(param);
        call.enqueue(myCallback);
    }

    //endregion

    //region 个人专用
    public void addAdvice(String accessToken, String advice, MyCallback<ApiResult<String>> myCallback){
        // Account calls either take an accessToken for a logged-in user or, as with login,
        // getCode, checkMobile and resetPassword, identify the user by mobile or login name
        // instead.
        Call<ApiResult<String>> call = apiService.addAdvice(accessToken, advice);
        call.enqueue(myCallback);
    }

    public void getUpgrade(int versionCode, String channel, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>>call = apiService.getUpgrade(versionCode, channel);
        call.enqueue(myCallback);
    }

    public void setInfo(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>>call = apiService.setInfo(param);
        call.enqueue(myCallback);
    }

    /**
     * checkOpenid and login are the only two calls here whose result carries InvestorData rather
     * than a plain String.
     */
    public void checkOpenid(String openId, MyCallback<ApiResult<InvestorData>> myCallback){
        Call<ApiResult<InvestorData>> call = apiService.checkOpenid(openId);
        call.enqueue(myCallback);
    }

    public void setLoginName(String accessToken, String loginName, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.setLoginName(accessToken, loginName);
        call.enqueue(myCallback);
    }

    public void bindOpenid(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.bindOpenid(param);
        call.enqueue(myCallback);
    }

    public void login(String loginName, String password, MyCallback<ApiResult<InvestorData>> myCallback){
        Call<ApiResult<InvestorData>> call = apiService.login(loginName, password);
        call.enqueue(myCallback);
    }

    /**
     * headBase64 is forwarded as given. This method does no encoding and no size check.
     */
    public void setHead(String accessToken, String headBase64, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.setHead(accessToken, headBase64);
        call.enqueue(myCallback);
    }

    public void getCode(String mobile, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.getCode(mobile);
        call.enqueue(myCallback);
    }

    /**
     * resetPassword proves identity with mobile and code. setPassword below uses accessToken and
     * oldPassword instead.
     */
    public void resetPassword(String mobile, String code, String password, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.resetPassword(mobile, code, password);
        call.enqueue(myCallback);
    }

    public void setPassword(String accessToken, String oldPassword, String newPassword, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.setPassword(accessToken, oldPassword, newPassword);
        call.enqueue(myCallback);
    }

    public void checkMobile(String mobile, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.checkMobile(mobile);
        call.enqueue(myCallback);
    }

    public void register(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.register(param);
        call.enqueue(myCallback);
    }

    //endregion

    //region 股票专用
    public void getStockListAndHotAndAd(Map<String, String> param, MyCallback<ApiResult<List<StockListPacket>>> myCallback) {
        // Stock methods follow the topic pattern, including getStockMyList, and add stock-specific
        // slide ads through getStockSlideAd. There is no addStock counterpart to addTopic.
        Call<ApiResult<List<StockListPacket>>> call = apiService.getStockListAndHotAndAd(param);
        call.enqueue(myCallback);
    }

    public void getStockGetDetailAndAd(Map<String, String> param, MyCallback<ApiResult<StockDetailPacket>> myCallback) {
        Call<ApiResult<StockDetailPacket>> call = apiService.getStockDetailAndAd(param);
        call.enqueue(myCallback);
    }

    public void getStockReplyList(Map<String, String> param, MyCallback<ApiResult<List<StockReply>>> myCallback) {
        Call<ApiResult<List<StockReply>>> call = apiService.getStockReplyList(param);
        call.enqueue(myCallback);
    }

    public void getStockTop(MyCallback<ApiResult<List<StockListPacket>>> myCallback, int type) {
        Call<ApiResult<List<StockListPacket>>> call = apiService.getStockTop(type);
        call.enqueue(myCallback);
    }

    public void getStockSlideAd(MyCallback<ApiResult<List<StockSlideAd>>> myCallback){
        Call<ApiResult<List<StockSlideAd>>> call = apiService.getStockSlideAd();
        call.enqueue(myCallback);
    }

    public void decStockLike(int stockId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decStockLike(stockId);
        call.enqueue(myCallback);
    }

    public void incStockLike(int stockId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incStockLike(stockId);
        call.enqueue(myCallback);
    }

    public void incStockClick(int stockId, Integer investorId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incStockClick(stockId, investorId);
        call.enqueue(myCallback);
    }

    public void incStockForward(int stockId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incStockForward(stockId);
        call.enqueue(myCallback);
    }

    public void incStockReplyLike(int stockReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.incStockReplyLike(stockReplyId);
        call.enqueue(myCallback);
    }

    public void decStockReplyLike(int stockReplyId, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.decStockReplyLike(stockReplyId);
        call.enqueue(myCallback);
    }

    public void getStockNotRepliedCount(String accessToken, MyCallback<ApiResult<Integer>> myCallback){
        Call<ApiResult<Integer>> call = apiService.getStockNotRepliedCount(accessToken);
        call.enqueue(myCallback);
    }

    public void getStockMyReplyList(Map<String, String> param, MyCallback<ApiResult<List<StockReply>>> myCallback){
        Call<ApiResult<List<StockReply>>> call = apiService.getStockMyReplyList(param);
        call.enqueue(myCallback);
    }

    public void getStockReplyMyList(Map<String, String> param, MyCallback<ApiResult<List<StockReply>>> myCallback){
        Call<ApiResult<List<StockReply>>> call = apiService.getStockReplyMyList(param);
        call.enqueue(myCallback);
    }

    public void getStockMyList(Map<String, String> param, MyCallback<ApiResult<List<Stock>>> myCallback){
        Call<ApiResult<List<Stock>>> call = apiService.getStockMyList(param);
        call.enqueue(myCallback);
    }

    public void addStockReply(Map<String, String> param, MyCallback<ApiResult<String>> myCallback){
        Call<ApiResult<String>> call = apiService.addStockReply(param);
        call.enqueue(myCallback);
    }
    //endregion

    //region 记账专用
    public void getCashbookList(String accessToken, int id, Date bookTime, int direction, MyCallback<ApiResult<List<Cashbook>>> myCallback){
        // This is the only cashbook call that sends a String-to-String map, so the ints are
        // converted with Integer.toString. For example, id 42 becomes "42" and direction -1
        // becomes "-1", and bookTime is rendered by TimeUtil.formatDateTimeToStr before sending.
        HashMap<String, String> param = new HashMap<>();
        param.put("accessToken", accessToken);
        param.put("id", Integer.toString(id));
        param.put("bookTime", TimeUtil.formatDateTimeToStr(bookTime));
        param.put("direction", Integer.toString(direction));
        Call<ApiResult<List<Cashbook>>> call = apiService.getCashbookList(param);
        call.enqueue(myCallback);
    }

    public void getCashbookListByTime(String accessToken, Date beginDate, Date endDate, MyCallback<ApiResult<List<Cashbook>>> myCallback){
        // Both range ends go through the same TimeUtil formatter used for bookTime. Ranges and
        // single entries therefore reach the server in one date-time text format.
        Call<ApiResult<List<Cashbook>>> call = apiService.getCashbookListByTime(accessToken, TimeUtil.formatDateTimeToStr(beginDate), TimeUtil.formatDateTimeToStr(endDate));
        call.enqueue(myCallback);
    }

    public void getCashbookSumMonth(String accessToken, Date beginDate, Date endDate, MyCallback<ApiResult<CashbookSum>> myCallback){
        Call<ApiResult<CashbookSum>> call = apiService.getCashbookSumMonth(accessToken, TimeUtil.formatDateTimeToStr(beginDate), TimeUtil.formatDateTimeToStr(endDate));
        call.enqueue(myCallback);
    }

    public void getCashbookGroupSum(String accessToken, Date beginDate, Date endDate, int type, MyCallback<ApiResult<List<CashbookReportItem>>> myCallback){
        // Takes the same formatted range as getCashbookSumMonth plus an int type, which is passed
        // as is. The result is a list of CashbookReportItem rather than a single sum.
        Call<ApiResult<List<CashbookReportItem>>> call = apiService.getCashbookGroupSum(accessToken,  TimeUtil.formatDateTimeToStr(beginDate), TimeUtil.formatDateTimeToStr(endDate), type);
        call.enqueue(myCallback);
    }

    public void getCashbookById(String accessToken, int id, MyCallback<ApiResult<Cashbook>> myCallback){
        Call<ApiResult<Cashbook>> call = apiService.getCashbookById(accessToken, id);
        call.enqueue(myCallback);
    }

    public void addCashbook(String accessToken, int type, String tag, BigDecimal money, Date bookTime, String remark, MyCallback<ApiResult<CashbookSum>> myCallback){
        // An Object-valued map, unlike getCashbookList, so type stays an autoboxed Integer and
        // money stays a BigDecimal. How these values are written onto the wire is decided by the
        // ApiService signature and the Retrofit setup.
        HashMap<String, Object> param = new HashMap<>();
        param.put("accessToken", accessToken);
        param.put("type", type);
        param.put("tag", tag);
        // money is put in as the BigDecimal itself, never converted to a double, so this method
        // loses no precision.
        param.put("money", money);
        param.put("bookTime", TimeUtil.formatDateTimeToStr(bookTime));
        param.put("remark", remark);
        Call<ApiResult<CashbookSum>> call = apiService.addCashbook(param);
        call.enqueue(myCallback);
    }

    public void updateCashbook(String accessToken, int id, int type, String tag, BigDecimal money, Date bookTime, String remark, MyCallback<ApiResult<CashbookSum>> myCallback){
        HashMap<String, Object> param = new HashMap<>();
        param.put("accessToken", accessToken);
        // Builds the same map as addCashbook plus id, which names the entry to change. When adding
        // a field, update both key lists together.
        param.put("id", id);
        param.put("type", type);
        param.put("tag", tag);
        param.put("money", money);
        param.put("bookTime", TimeUtil.formatDateTimeToStr(bookTime));
        param.put("remark", remark);
        Call<ApiResult<CashbookSum>> call = apiService.updateCashbook(param);
        call.enqueue(myCallback);
    }

    public void delCashbook(String accessToken, int id, MyCallback<ApiResult<CashbookSum>> myCallback){
        // Like add and update, delete answers with a CashbookSum rather than a plain status
        // string. The caller therefore gets one back from the same response without a separate
        // request.
        Call<ApiResult<CashbookSum>> call = apiService.delCashbook(accessToken, id);
        call.enqueue(myCallback);
    }

    //endregion

    public static void doApiResultException(Context context, ApiResult result) {
        // The two codes AccessTokenWasExpired and RefreshTokenWasExpired are handled alike. A
        // toast tells the user the login has timed out and they must log in again, the saved user
        // is cleared, and the UI is switched through MainActivity.
        if ((result.getCode() == ResultCode.AccessTokenWasExpired.code) || (result.getCode() == ResultCode.RefreshTokenWasExpired.code)) {
            Custom_Toast.initToast(context, "登录已超时，请重新登录");
            //清空已登陆用户
            UserSaveUtil.clear(context);
            // Reads the static MainActivity.instance directly, so this branch needs that activity
            // to exist, or it throws a NullPointerException. Clearing runs first, so whatever
            // triggerToMy shows already finds no saved user.
            MainActivity.instance.triggerToMy();
        } else {
            // Any code other than the two token codes lands here, with the message normalized
            // before use.
            String msg = result.getMsg();
            // A null message becomes an empty string, so the concatenation below never prints the
            // word null.
            if(msg == null)
                msg = "";
            // Looks the numeric code up in ResultCode.map; an unknown code gives null, which the
            // check below routes to the server-text branch.
            ResultCode resultCode = ResultCode.map.get(result.getCode());
            // For a known code, the toast is the code's own msg, a colon, then the server text, so
            // an empty server text leaves a trailing colon: a code whose msg is X yields "X:". For
            // an unknown code, the server text is shown when non-empty, otherwise a generic
            // unknown-system-error toast, so every path shows exactly one toast.
            if (resultCode != null)
                Custom_Toast.initToast(context, resultCode.msg + ":" + msg);
            else
                if(msg != null && msg.length() > 0)
                    Custom_Toast.initToast(context, msg);
                else
                    Custom_Toast.initToast(context, "系统未知异常");
        }
    }
}
