/*
 * Declares the app's HTTP endpoints for Retrofit, each method returning an RxJava Observable of
 * the parsed response type. Every method carries a static base-url header, one of media, upfile,
 * common, api, account or bbs. DoctorNetConfig.addCustomParams reads that header to pick the host
 * from ApiConfig, so the paths here are relative to that host. Request data goes in as query
 * parameters, form fields, multipart parts or a body object marked TEntity. Some paths are shared:
 * bbs2/post_reply.json serves both editing and replying, and restful/app/codelogin.json serves
 * both GET and POST login.
 */
package com.evnotra.doctor.http;

import com.evnotra.doctor.entity.AdvisoryBean;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.entity.AppVersionInfo;
import com.evnotra.doctor.entity.BBSMoreTabTag;
import com.evnotra.doctor.entity.BBSTabBean;
import com.evnotra.doctor.entity.BBSUserInfo;
import com.evnotra.doctor.entity.BalanceBean;
import com.evnotra.doctor.entity.CommunitySearchTag;
import com.evnotra.doctor.entity.Config;
import com.evnotra.doctor.entity.ConvDetailBean;
import com.evnotra.doctor.entity.ConvListInfoParams;
import com.evnotra.doctor.entity.ConvlistInfo;
import com.evnotra.doctor.entity.DoctorListBean;
import com.evnotra.doctor.entity.EditPostParams;
import com.evnotra.doctor.entity.FavoriteBean;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.HospitalDetailBean;
import com.evnotra.doctor.entity.ImageUploadParams;
import com.evnotra.doctor.entity.LoginImInfo;
import com.evnotra.doctor.entity.LoginInfo;
import com.evnotra.doctor.entity.PagerAble;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.entity.PostImgLimit;
import com.evnotra.doctor.entity.PostReplyParams;
import com.evnotra.doctor.entity.ReplyBean;
import com.evnotra.doctor.entity.SearchThreadResult;
import com.evnotra.doctor.entity.SearchUser;
import com.evnotra.doctor.entity.ServiceBean;
import com.evnotra.doctor.entity.TopicBean;
import com.evnotra.doctor.entity.TopicDetailBean;
import com.evnotra.doctor.entity.TopicListBean;
import com.evnotra.doctor.entity.UploadFile;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.entity.UserSimpleInfo;
import com.evnotra.doctor.entity.UserSpaceInfo;
import com.evnotra.doctor.entity.VerifyCodeParams;
import com.evnotra.doctor.entity.WeChatLoginOrRegisterParams;
import com.evnotra.doctor.entity.WeiBoLoginOrRegisterParams;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.evnotra.lib.bznettools.TEntity;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryName;

/**
 * When adding a method, give it a base-url header whose key DoctorNetConfig matches, otherwise
 * addCustomParams leaves the URL as built. Retrofit requires at least one Field on FormUrlEncoded
 * methods and at least one Part on Multipart ones. A method may mix these with Query, as
 * praisePost does by sending source in the URL while tid and pid go in the form body. Paging names
 * differ by endpoint: page and limit on most, pIndex and pSize on the hospital and advisory lists,
 * and page alone on user search.
 */
public interface TServer {

    // ========== 资源工具接口 ==========

    //文件上传
    @POST("upload_normal.php") @Multipart @Headers("base-url:media")
    Observable<UploadFile> postFile(@Part MultipartBody.Part body_voice, @Part MultipartBody.Part name);

    //图片上传
    @Multipart @Headers("base-url:upfile") @POST("upload.php")
    Observable<UploadFile> postImage(@Part MultipartBody.Part body_img, @Part MultipartBody.Part name);

    /**
     * Posts to the same upload.php on the upfile host as postImage, but with four more parts
     * besides the image: uid_param, sign_type_param, big_param and mid_param. Because each
     * parameter is a MultipartBody.Part, Retrofit requires Part without a name here, so the caller
     * must build every part with its own form name. Retrofit writes the parts into the request
     * body in the order the parameters are declared.
     */
    @Multipart @Headers("base-url:upfile") @POST("upload.php")
    Observable<UploadFile> uploadHeadImg(@Part MultipartBody.Part body_img, @Part MultipartBody.Part uid_param, @Part MultipartBody.Part sign_type_param,
                                     @Part MultipartBody.Part big_param, @Part MultipartBody.Part mid_param);


    //提交帖子编辑
    @Headers("base-url:common") @PUT("bbs2/post_reply.json")
    Observable<JsonElement> putPostEditData(@TEntity @Body EditPostParams editPostParams);

    //获取帖子回复详情
    @Headers("base-url:common") @GET("bbs2/post_appreply.json")
    Observable<PostDetail.DataEntity> getPostReplyDetail(@Query("tid") int tid,
                                                       @Query("pid") int pid,
                                                       @Query("see") int see,
                                                       @Query("page") int page,
                                                       @Query("limit") int limit
    );

    //发布新帖接口
    @Headers("base-url:api") @PUT("doctor/restful/bbs/thread/add.json")
    Observable<JsonElement> sendPost(@TEntity @Body PostParam postParam);

    //回复帖子
    @Headers("base-url:common") @PUT("bbs2/post_reply.json")
    Observable<JsonElement> putPostReply(@TEntity @Body PostReplyParams postReplyParams);

    //获取会话详情
    @Headers("base-url:api") @GET("doctor/restful/problem/Convinfo.json")
    Observable<ConvDetailBean> getConvInfo(@Query("question_id") String question_id);

    //问患者列表
    @Headers("base-url:api") @GET("doctor/restful/problem/Convlist.json")
    Observable<ConvlistInfo> getConvlistInfo(@TEntity @QueryName ConvListInfoParams queryParams);

    //获取登录信息
    @Headers("base-url:account") @GET("restful/app/codelogin.json")
    Observable<LoginInfo> getLoginInfo(@Query("access_token") String access_token);

    //验证码登录
    @Headers("base-url:account") @FormUrlEncoded @POST("restful/app/codelogin.json")
    Observable<LoginInfo> postLogin(@Field("phone_prefix") String phone_prefix,
                           @Field("phone") String phone,
                           @Field("mobilecaptcha") String mobilecaptcha,
                           @Field("is_debug") int is_debug);

    //检查本地的Accesstoken是否有效
    @Headers("base-url:common") @GET("app/common_check.json")
    Observable<JsonElement> checkAccessToken();

    //获取我的账单列表
    @Headers("base-url:api") @GET("doctor/restful/wallet/bill.json")
    Observable<List<BalanceBean>> getBills(@Query("page") int page,
                                       @Query("limit") int limit);

    //获取我的自己的用户信息
    @Headers("base-url:api") @GET("doctor/restful/user/info.json")
    Observable<UserInfo> getUserInfo();

    //获取LeanCloud登录信息
    @Headers("base-url:api") @GET("doctor/restful/user/doctor.json")
    Observable<LoginImInfo> getLeanCloudLoginInfo();

    /**
     * 更新个人资料
     *
     * @param type  操作类型
     * @param value 传入的数据
     */
    @Headers("base-url:api") @FormUrlEncoded @POST("doctor/restful/user/info.json")
    Observable<UserInfo> updateUserInfo(@Field("type") String type, @Field("value") String value);

    //微信登录或注册
    @Headers("base-url:account") @POST("restful/evnotra/wechat.json")
    Observable<JsonElement> loginOrRegisterByWeChat(@TEntity @Body WeChatLoginOrRegisterParams weChatLoginOrRegisterParams);

    //微博登录或注册
    @Headers("base-url:account") @POST("restful/evnotra/weibo.json")
    Observable<JsonElement> loginOrRegisterByWeiBo(@TEntity @Body WeiBoLoginOrRegisterParams weiBoLoginOrRegisterParams);

    //根据type和bind_id获取帖子列表
    @Headers("base-url:api") @GET("doctor/restful/bbs/list.json")
    Observable<List<HomeFeedBean>> getPostList(@Query("type") int type,
                                           @Query("bind_id") int bind_id,
                                           @Query("page") int page,
                                           @Query("limit") int limit,
                                           @Query("order") int order,
                                           @Query("is_first") int is_first);

    //查找用户的简单信息
    @Headers("base-url:api") @GET("doctor/restful/user/list.json")
    Observable<Map<Integer, UserSimpleInfo>> getPostAuthorList(@Query("uids") String uids);

    //获取所有帖子标签
    @Headers("base-url:api") @GET("doctor/restful/bbs/tag/list.json")
    Observable<AllPostTagBean> getAllPostTag(@Query("version") long version);

    //获取上传参数
    @Headers("base-url:common") @GET("app/user_avatar.json")
    Observable<ImageUploadParams> getUploadParams();

    //取消点赞
    @Headers("base-url:api") @DELETE("doctor/restful/bbs/thread/laud.json")
    Observable<JsonElement> cancelPraisePost(@Query("tid") int tid,
                                         @Query("pid") int pid,
                                         @Query("source") int source);

    // 点赞楼贴
    @Headers("base-url:api") @FormUrlEncoded @POST("doctor/restful/bbs/thread/laud.json")
    Observable<JsonElement> praisePost(@Field("tid") int tid,
                                   @Field("pid") int pid,
                                   @Query("source") int source);

    //申请退款
    @Headers("base-url:api") @FormUrlEncoded @POST("doctor/restful/problem/refund.json")
    Observable<JsonElement> postRefund(@Field("problem_id") String problem_id,
                                   @Field("partner_key") String partner_key,
                                   @Field("msg") String msg);

    //获取点赞列表
    @Headers("base-url:api") @GET("doctor/restful/bbs/thread/likelist.json")
    Observable<List<FavoriteBean>> loadFavoriteList(@Query("tid") int tid,
                                            @Query("page") int page,
                                            @Query("limit") int limit);

    //获取咨询列表
    @Headers("base-url:common") @GET("chunyu/question_question.json")
    Observable<List<AdvisoryBean>> getAdvisoryList(@Query("doctor_id") int doctor_id,
                                               @Query("pIndex") int pIndex,
                                               @Query("pSize") int pSize);

    //获取搜索标签
    @Headers("base-url:api") @GET("doctor/restful/search/tags.json")
    Observable<List<CommunitySearchTag>> getSearchTags();

    //获取我的回复接口
    @Headers("base-url:api") @GET("doctor/restful/user/reply.json")
    Observable<List<ReplyBean>> getReply(@Query("uid") int uid,
                               @Query("page") int page,
                               @Query("limit") int limit);

    //获取帖子的基本信息
    @Headers("base-url:api") @GET("doctor/restful/bbs/thread/detail.json")
    Observable<PostDetail> getPostDetail(@Query("tid") int tid,
                                       @Query("page") int page,
                                       @Query("limit") int limit,
                                       @Query("order") int order,
                                       @Query("source") int source);

    //获取医院医生列表
    @Headers("base-url:api") @GET("doctor/restful/hospital/doctorlist.json")
    Observable<DoctorListBean> getDoctorList(@Query("hospital_id") int hospital_id,
                                         @Query("pIndex") int pIndex,
                                         @Query("pSize") int pSize);

    //获取医院信息
    @Headers("base-url:api") @GET("doctor/restful/hospital/hospital.json")
    Observable<HospitalDetailBean> getHospitalDetail(@Query("hospital_id") int hospital_id);

    //获取医院服务列表
    @Headers("base-url:api") @GET("doctor/restful/hospital/hospitalservice.json")
    Observable<List<ServiceBean>> getHospitalServiceList(@Query("hospital_id") int hospital_id);

    //获取医院置顶帖子列表
    @Headers("base-url:api") @GET("doctor/restful/hospital/hospitalthreadtop.json")
    Observable<List<HomeFeedBean>> getTopPostList(@Query("hospital_id") int hospital_id,
                                              @Query("pIndex") int pIndex,
                                              @Query("pSize") int pSize);

    //获取app版本信息
    @Headers("base-url:common") @GET("update/app.json")
    Observable<AppVersionInfo> getAppVersionInfo(@Query("terminal") String terminal,
                                             @Query("app") String app);

    //修改帖子标签
    @Headers("base-url:api") @FormUrlEncoded @PUT("doctor/restful/bbs/tag/list.json")
    Observable<JsonElement> putPostTags(@Field("tid") int tid,
                                    @Field("tags") String tags
    );

    //获取BBS更多tab
    @Headers("base-url:api") @GET("doctor/restful/bbs/tag/tab.json")
    Observable<List<BBSMoreTabTag>> getBBSMoreTabs();

    //获取所有的BBS上方的tab
    @Headers("base-url:api") @GET("doctor/restful/bbs/tab.json")
    Observable<List<BBSTabBean>> getBBSTabs();

    //获取发帖图片限制
    @Headers("base-url:bbs") @GET("restful/forum/post/checkpostimg.json")
    Observable<PostImgLimit> getPostImgLimit();
    //提交投票接口
    @Headers("base-url:bbs") @FormUrlEncoded @POST("restful/forum/misc/vote/poll.json")
    Observable<JsonElement> postVote(@Field("tid") int tid,
                                @Field("pollanswers") String pollanswers
    );

    //获取个人信息
    @Headers("base-url:api") @GET("doctor/restful/user/personal.json")
    Observable<BBSUserInfo> getPersonInfo();

    //修改个人信息
    @Headers("base-url:api") @FormUrlEncoded @PUT("doctor/restful/user/personal.json")
    Observable<JsonElement> putPersonInfo(@Field("type") int type,
                                      @Field("params") String params

    );

    //获取验证码
    @Headers("base-url:account") @POST("restful/register/getappmobilecaptcha.json")
    Observable<JsonElement> getVerifyCode(@TEntity @Body VerifyCodeParams verifyCodeParams);

    //获取用户自己的帖子
    @Headers("base-url:api") @GET("doctor/restful/user/thread.json")
    Observable<List<HomeFeedBean>> getMyThread(@Query("uid") int uid,
                                                @Query("page") int page,
                                                @Query("limit") int limit,
                                                @Query("hide") int hide
    );


    //获取我的点赞
    @Headers("base-url:api") @GET("ivf/restful/user/like.json")
    Observable<List<HomeFeedBean>> getMyLike(@Query("page") int page,
                                            @Query("limit") int limit
    );

    //获取app端配置信息
    @Headers("base-url:api") @GET("doctor/restful/config.json")
    Observable<Config> getAppConfig();


    //获取价格接口
    @Headers("base-url:api") @GET("doctor/restful/user/doctorprice.json")
    Observable<JsonElement> getPrice();

    //设置价格
    @Headers("base-url:api") @FormUrlEncoded @PUT("doctor/restful/user/doctorprice.json")
    Observable<JsonElement> setPrice(@Field("price") int price);

    //获取用户空间信息
    @Headers("base-url:api") @GET("doctor/restful/user/space.json")
    Observable<UserSpaceInfo> getUserSpaceInfo(@Query("uid") int uid);

    // 获取话题列表
    @Headers("base-url:api") @GET("doctor/restful/topic/list.json")
    Observable<List<TopicListBean>> getTopicList(@Query("type") int type, @Query("order") int order,
                                             @Query("page") int page, @Query("limit") int limit);

    // 话题搜索
    @Headers("base-url:api") @GET("doctor/restful/search/topic.json")
    Observable<List<TopicBean>> getTopicSearchResult(@Query("query") String query,
                                                 @Query("page") int page, @Query("limit") int limit);

    // 论坛搜索
    @Headers("base-url:api") @GET("doctor/restful/common/search.json")
    Observable<SearchThreadResult> getBBSSearchResult(@Query("query") String query,
                                                  @Query("page") int page, @Query("limit") int limit);

    //用户搜索
    @Headers("base-url:common") @GET("bbs2/user_search.json")
    Observable<PagerAble<SearchUser>> getUserSearchResult(@Query("query") String query,
                                                      @Query("page") int page);

    //话题详情
    @Headers("base-url:api") @GET("doctor/restful/topic/detail.json")
    Observable<TopicDetailBean> getTopicDetail(@Query("topic_id") int topic_id,
                                           @Query("order") int order,
                                           @Query("page") int page, @Query("limit") int limit);

    // 关注话题
    @Headers("base-url:api") @FormUrlEncoded @PUT("doctor/restful/topic/follow.json")
    Observable<JsonElement> setFollow(@Field("topic_id") int topic_id, @Field("status") int yesOrNo);
}
