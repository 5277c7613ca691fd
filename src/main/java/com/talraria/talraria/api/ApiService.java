/*
 * Declares the client-side HTTP contract for one server endpoint, investor/portal, where the
 * command query parameter picks the operation and the other query or form fields carry its
 * arguments. Retrofit generates the implementation, and each method returns an unexecuted Call
 * whose reply body is decoded into an ApiResult wrapping the typed payload. Reads are GETs, most
 * with a Cache-Control request header that bounds how old a cached reply may be, while writes are
 * form-encoded POSTs. Many operations take an accessToken, either as a named parameter or inside a
 * map the caller builds, and the Joke, Topic and Stock groups mirror each other method for method.
 */
package com.talraria.talraria.api;

import com.talraria.talraria.api.http.ApiResult;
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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
  /**
   * This is the only GET here with no Cache-Control header, so whether a stored reply can answer
   * it depends only on how the client stack is configured.
   */
  @GET("investor/portal?command=Test")
  Call<ApiResult<String>> test();

  @FormUrlEncoded
  @POST("investor/portal?command=Login")
  Call<ApiResult<InvestorData>> login(@Field("loginName") String loginName,
                                      @Field("password") String password);

  /**
   * The old password goes out under the field name password and the new one under newPassword, so
   * swapping the two String arguments at a call site still compiles but sends each value under the
   * other's name.
   */
  @FormUrlEncoded
  @POST("investor/portal?command=SetPassword")
  Call<ApiResult<String>> setPassword(@Field("accessToken") String accessToken,
                                      @Field("password") String oldPassword,
                                      @Field("newPassword") String newPassword);

  /**
   * The map keys become form field names exactly as given, so callers must use the names the
   * server reads, and Retrofit throws IllegalArgumentException when the map or any of its keys or
   * values is null.
   */
  @FormUrlEncoded
  @POST("investor/portal?command=Register")
  Call<ApiResult<String>> register(@FieldMap Map<String, String> params);

  @FormUrlEncoded
  @POST("investor/portal?command=BindOpenid")
  Call<ApiResult<String>> bindOpenid(@FieldMap Map<String, String> params);

  /**
   * On a request, Cache-Control max-age=0 tells any HTTP cache that a stored reply is only
   * acceptable if it is zero seconds old, which in effect means the server must be asked or
   * revalidated.
   */
  @GET("investor/portal?command=CheckOpenid")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<InvestorData>> checkOpenid(@Query("openid") String openid);

  @GET("investor/portal?command=CheckMobile")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> checkMobile(@Query("mobile") String mobile);

  @GET("investor/portal?command=GetCode")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> getCode(@Query("mobile") String mobile);

  @FormUrlEncoded
  @POST("investor/portal?command=ResetPassword")
  Call<ApiResult<String>> resetPassword(@Field("mobile") String mobile,
                                         @Field("code") String code,
                                         @Field("password") String password);

  /**
   * The int version is written as its decimal text, for example 12 becomes version=12, while a
   * null channel is simply left out of the URL.
   */
  @GET("investor/portal?command=Upgrade")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> getUpgrade(@Query("version") int version,
                                     @Query("channel") String channel);

  /**
   * With Map<String, Object>, each value is turned into a string before encoding, so an Integer
   * 250 is sent as 250. Add, update and delete all decode their reply as CashbookSum rather than
   * the single Cashbook.
   */
  @FormUrlEncoded
  @POST("investor/portal?command=CashbookAdd")
  Call<ApiResult<CashbookSum>> addCashbook(@FieldMap Map<String, Object> cashbook);

  @FormUrlEncoded
  @POST("investor/portal?command=CashbookUpdate")
  Call<ApiResult<CashbookSum>> updateCashbook(@FieldMap Map<String, Object> cashbook);

  /**
   * The id is a primitive int placed in the form body, so it can never be absent, and zero is sent
   * as id=0 like any other value.
   */
  @FormUrlEncoded
  @POST("investor/portal?command=CashbookDel")
  Call<ApiResult<CashbookSum>> delCashbook(@Field("accessToken") String accessToken,
                                           @Field("id") int cashbookId);

  /**
   * This read and those that follow carry the accessToken in the query string, since a GET has no
   * form body.
   */
  @GET("investor/portal?command=CashbookGetById")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<Cashbook>> getCashbookById(@Query("accessToken") String accessToken,
                                            @Query("id") int cashbookId);

  /**
   * Every parameter for the list, such as the token and any paging or filter fields, comes from
   * the map, and each entry becomes one query parameter.
   */
  @GET("investor/portal?command=CashbookGetList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<Cashbook>>> getCashbookList(@QueryMap Map<String, String> params);

  /**
   * The date strings are passed through untouched, so their format must match what the server
   * parses.
   */
  @GET("investor/portal?command=CashbookGetSumMonth")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<CashbookSum>> getCashbookSumMonth(@Query("accessToken") String accessToken,
                                                   @Query("beginDate") String beginDate,
                                                   @Query("endDate") String endDate);

  /**
   * Takes the same token and date range as getCashbookSumMonth plus an int type, and decodes a
   * list of report items instead of one sum.
   */
  @GET("investor/portal?command=CashbookGetGroupSum")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<CashbookReportItem>>> getCashbookGroupSum(@Query("accessToken") String accessToken,
                                                                @Query("beginDate") String beginDate,
                                                                @Query("endDate") String endDate,
                                                                @Query("type") int type);

  @GET("investor/portal?command=CashbookGetListByTime")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<Cashbook>>> getCashbookListByTime(@Query("accessToken") String accessToken,
                                                        @Query("beginDate") String beginDate,
                                                        @Query("endDate") String endDate);

  @FormUrlEncoded
  @POST("investor/portal?command=SetInfo")
  Call<ApiResult<String>> setInfo(@FieldMap Map<String, String> params);

  @FormUrlEncoded
  @POST("investor/portal?command=SetHead")
  Call<ApiResult<String>> setHead(@Field("accessToken") String accessToken,
                                  @Field("head") String head);

  @FormUrlEncoded
  @POST("investor/portal?command=SetLoginName")
  Call<ApiResult<String>> setLoginName(@Field("accessToken") String accessToken,
                                  @Field("loginName") String loginName);

  @FormUrlEncoded
  @POST("investor/portal?command=AddAdvice")
  Call<ApiResult<String>> addAdvice(@Field("accessToken") String accessToken,
                                    @Field("message") String message);

  /**
   * The ad reads allow a cached reply up to 300 seconds, or five minutes, old, and since they take
   * no parameters each command maps to a single URL and so a single cache entry.
   */
  @GET("investor/portal?command=GetLoadAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<LoadAd>> getLoadAd();

  @GET("investor/portal?command=GetPicAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<PicAd>> getPicAd();

  @GET("investor/portal?command=GetLinkAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<LinkAd>>> getLinkAd();

  @GET("investor/portal?command=GetSlideAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<SlideAd>>> getSlideAd();

  @GET("investor/portal?command=GetStockSlideAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<StockSlideAd>>> getStockSlideAd();

  /**
   * The three Top methods differ only in command prefix and payload type, and each distinct type
   * value gives a distinct URL, so cached entries are kept apart per type.
   */
  @GET("investor/portal?command=JokeTop")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<JokeListPacket>>> getJokeTop(@Query("type") int type);

  @GET("investor/portal?command=TopicTop")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<TopicListPacket>>> getTopicTop(@Query("type") int type);

  @GET("investor/portal?command=StockTop")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<List<StockListPacket>>> getStockTop(@Query("type") int type);

  /**
   * The list-with-hot-and-ad reads use max-age=0 while the matching detail reads below allow 300
   * seconds, so list pages are always refetched and detail pages may come from a five-minute
   * cache.
   */
  @GET("investor/portal?command=JokeGetListAndHotAndAd")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<JokeListPacket>>> getJokeListAndHotAndAd(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=TopicGetListAndHotAndAd")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<TopicListPacket>>> getTopicListAndHotAndAd(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockGetListAndHotAndAd")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<StockListPacket>>> getStockListAndHotAndAd(@QueryMap Map<String, String> params);

  /**
   * The detail packets are keyed only by the query map, so two maps with the same entries produce
   * the same URL and can share a cached reply.
   */
  @GET("investor/portal?command=JokeGetDetailAndAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<JokeDetailPacket>> getJokeDetailAndAd(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=TopicGetDetailAndAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<TopicDetailPacket>> getTopicDetailAndAd(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockGetDetailAndAd")
  @Headers("Cache-Control: public, max-age=300")
  Call<ApiResult<StockDetailPacket>> getStockDetailAndAd(@QueryMap Map<String, String> params);

  /**
   * Public reply lists use max-age=0, so newly added replies appear on the next fetch instead of
   * waiting out a cache window.
   */
  @GET("investor/portal?command=JokeGetReplyList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<JokeReply>>> getJokeReplyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=TopicGetReplyList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<TopicReply>>> getTopicReplyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockGetReplyList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<StockReply>>> getStockReplyList(@QueryMap Map<String, String> params);

  /**
   * The six per-user reply lists accept a reply up to 5 seconds old. ReplyMyList and MyReplyList
   * are separate commands that differ only in word order, so callers must pick the exact one they
   * mean.
   */
  @GET("investor/portal?command=JokeReplyMyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<JokeReply>>> getJokeReplyMyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=JokeMyReplyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<JokeReply>>> getJokeMyReplyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=TopicReplyMyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<TopicReply>>> getTopicReplyMyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=TopicMyReplyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<TopicReply>>> getTopicMyReplyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockReplyMyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<StockReply>>> getStockReplyMyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockMyReplyList")
  @Headers("Cache-Control: public, max-age=5")
  Call<ApiResult<List<StockReply>>> getStockMyReplyList(@QueryMap Map<String, String> params);

  /**
   * The unread counts take only the token and decode an Integer payload, with max-age=0 so each
   * poll goes to the server.
   */
  @GET("investor/portal?command=JokeNotRepliedCount")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<Integer>> getJokeNotRepliedCount(@Query("accessToken") String accessToken);

  @GET("investor/portal?command=TopicNotRepliedCount")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<Integer>> getTopicNotRepliedCount(@Query("accessToken") String accessToken);

  @GET("investor/portal?command=StockNotRepliedCount")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<Integer>> getStockNotRepliedCount(@Query("accessToken") String accessToken);

  /**
   * Each reply or post write returns ApiResult<String>, and all of its fields, including the token
   * and target id, come from the caller's map.
   */
  @FormUrlEncoded
  @POST("investor/portal?command=JokeAddReply")
  Call<ApiResult<String>> addJokeReply(@FieldMap Map<String, String> params);

  @FormUrlEncoded
  @POST("investor/portal?command=TopicAdd")
  Call<ApiResult<String>> addTopic(@FieldMap Map<String, String> params);

  @FormUrlEncoded
  @POST("investor/portal?command=TopicAddReply")
  Call<ApiResult<String>> addTopicReply(@FieldMap Map<String, String> params);

  @FormUrlEncoded
  @POST("investor/portal?command=StockAddReply")
  Call<ApiResult<String>> addStockReply(@FieldMap Map<String, String> params);

  /**
   * The like counters are GETs carrying only the item id, with no token, and max-age=0 keeps a
   * repeated tap from being answered by a stored reply.
   */
  @GET("investor/portal?command=JokeIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incJokeLike(@Query("jokeId") int jokeId);

  @GET("investor/portal?command=TopicIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incTopicLike(@Query("topicId") int topicId);

  @GET("investor/portal?command=StockIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incStockLike(@Query("stockId") int stockId);

  /**
   * The decrement commands mirror the increments above, with the same parameter names, so an
   * unlike call sends the same id as the like it reverses.
   */
  @GET("investor/portal?command=JokeDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decJokeLike(@Query("jokeId") int jokeId);

  @GET("investor/portal?command=TopicDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decTopicLike(@Query("topicId") int topicId);

  @GET("investor/portal?command=StockDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decStockLike(@Query("stockId") int stockId);

  /**
   * Reply likes name their id parameter after the reply type, such as jokeReplyId, so the plain
   * item id must not be passed here.
   */
  @GET("investor/portal?command=JokeReplyIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incJokeReplyLike(@Query("jokeReplyId") int jokeReplyId);

  @GET("investor/portal?command=TopicReplyIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incTopicReplyLike(@Query("topicReplyId") int topicReplyId);

  @GET("investor/portal?command=StockReplyIncLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incStockReplyLike(@Query("stockReplyId") int stockReplyId);

  @GET("investor/portal?command=JokeReplyDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decJokeReplyLike(@Query("jokeReplyId") int jokeReplyId);

  @GET("investor/portal?command=TopicReplyDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decTopicReplyLike(@Query("topicReplyId") int topicReplyId);

  @GET("investor/portal?command=StockReplyDecLike")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> decStockReplyLike(@Query("stockReplyId") int stockReplyId);

  /**
   * Forward counters, like the like counters, send only the item id.
   */
  @GET("investor/portal?command=JokeIncForward")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incJokeForward(@Query("jokeId") int jokeId);

  @GET("investor/portal?command=TopicIncForward")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incTopicForward(@Query("topicId") int topicId);

  @GET("investor/portal?command=StockIncForward")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incStockForward(@Query("stockId") int stockId);

  /**
   * Click counts also send an int investorId, and because it is primitive a value is always
   * present in the URL.
   */
  @GET("investor/portal?command=JokeIncClick")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incJokeClick(@Query("jokeId") int jokeId,
                                       @Query("investorId") int investorId);

  @GET("investor/portal?command=StockIncClick")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incStockClick(@Query("stockId") int stockId,
                                       @Query("investorId") int investorId);

  @GET("investor/portal?command=TopicIncClick")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<String>> incTopicClick(@Query("topicId") int topicId,
                                        @Query("investorId") int investorId);

  /**
   * The per-user post lists decode bare Topic and Stock models rather than the list packet types
   * that the list-with-hot-and-ad reads return.
   */
  @GET("investor/portal?command=TopicMyList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<Topic>>> getTopicMyList(@QueryMap Map<String, String> params);

  @GET("investor/portal?command=StockMyList")
  @Headers("Cache-Control: public, max-age=0")
  Call<ApiResult<List<Stock>>> getStockMyList(@QueryMap Map<String, String> params);

}
