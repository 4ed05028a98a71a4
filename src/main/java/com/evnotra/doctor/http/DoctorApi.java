/*
 * Turns the app's high-level requests into TServer calls. Each public method gets a fresh TServer
 * from server(context), which builds a Retrofit on ApiConfig.apiUrl with the one shared
 * DoctorNetConfig and, when the context is a LifecycleProvider, that provider. Arguments are
 * adapted on the way in: booleans become 0 or 1, lists of options or tags become comma-joined ids,
 * files become multipart parts, and lists without a caller-given size use PAGE_LIMIT. Some methods
 * only delegate to another method here. Only fetchTopPostList changes the answer, tagging each
 * post before it reaches the caller.
 */
package com.evnotra.doctor.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evnotra.doctor.BuildConfig;
import com.evnotra.doctor.common.DoctorApplication;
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
import com.evnotra.doctor.entity.VoteOption;
import com.evnotra.doctor.entity.WeChatLoginOrRegisterParams;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.post.PostParam;
import com.evnotra.lib.bznettools.RetrofitFactory;
import com.google.gson.JsonElement;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

/**
 * The app's server calls. Each takes a Context first and returns an Observable of the unwrapped
 * "data" of the answer, delivered on the main thread (the request itself runs off it). When the
 * context is a LifecycleProvider (the app's activities), the call ends with it.
 */
public class DoctorApi {

    /** Page size of the lists whose callers give none. */
    private static final int PAGE_LIMIT = 20;

    /**
     * Built once, on first use by getNetConfig, and then shared by every Retrofit this class
     * creates.
     */
    private static DoctorNetConfig netConfig;

    /**
     * Retrofit over TServer's paths. The host given here is replaced per request by DoctorNetConfig
     * from the "base-url" header.
     */
    public static Retrofit createRetrofit(@Nullable LifecycleProvider lifecycleProvider) {
        // A new Retrofit is built on every call because the lifecycle provider differs per caller;
        // ApiConfig hosts have no trailing slash, so one is appended to form the base URL.
        return RetrofitFactory.createRetrofit(ApiConfig.apiUrl + "/", lifecycleProvider, getNetConfig(), null);
    }

    /**
     * Synchronized so two threads arriving at once cannot each build a DoctorNetConfig; it is
     * built from the application instance rather than a caller's context, so the shared config
     * holds no activity.
     */
    private static synchronized DoctorNetConfig getNetConfig() {
        if (netConfig == null) {
            netConfig = new DoctorNetConfig(DoctorApplication.getInstance());
        }
        return netConfig;
    }

    private static TServer server(Context context) {
        // Only a context that is a LifecycleProvider ties the call to a lifecycle; any other
        // context passes null.
        LifecycleProvider provider = context instanceof LifecycleProvider ? (LifecycleProvider) context : null;
        return createRetrofit(provider).create(TServer.class);
    }

    private static MultipartBody.Part filePart(String name, File file, String mediaType) {
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
    }

    // ========== 账号 ==========

    public static Observable<LoginInfo> login(Context context, String phone, String code) {
        // The country code is fixed at 86, and the last argument is 1 in debug builds and 0 in
        // release builds.
        return server(context).postLogin("86", phone, code, BuildConfig.DEBUG ? 1 : 0);
    }

    public static Observable<LoginInfo> fetchLoginInfo(Context context, String accessToken) {
        return server(context).getLoginInfo(accessToken);
    }

    public static Observable<JsonElement> requestVerifyCode(Context context, VerifyCodeParams params) {
        return server(context).getVerifyCode(params);
    }

    public static Observable<UserInfo> fetchUserInfo(Context context) {
        return server(context).getUserInfo();
    }

    /** 修改个人简介 */
    public static Observable<UserInfo> updateIntro(Context context, String intro) {
        // Passes the field name "intro" along with the new text to the generic user-info update
        // call.
        return server(context).updateUserInfo("intro", intro);
    }

    public static Observable<JsonElement> checkAccessToken2(Context context) {
        return server(context).checkAccessToken();
    }

    public static Observable<JsonElement> loginOrRegisterByWeChat2(Context context, WeChatLoginOrRegisterParams params) {
        return server(context).loginOrRegisterByWeChat(params);
    }

    // ========== 配置 ==========

    public static Observable<Config> fetchAppConfig(Context context) {
        return server(context).getAppConfig();
    }

    public static Observable<AppVersionInfo> fetchAppVersion(Context context) {
        // Platform and app are fixed as "android" and "doctor".
        return server(context).getAppVersionInfo("android", "doctor");
    }

    public static Observable<AllPostTagBean> fetchAllPostTags(Context context, long version) {
        return server(context).getAllPostTag(version);
    }

    public static Observable<PostImgLimit> fetchPostImgLimit(Context context) {
        return server(context).getPostImgLimit();
    }

    // ========== 上传 ==========

    public static Observable<ImageUploadParams> fetchUploadParams(Context context) {
        return server(context).getUploadParams();
    }

    /**
     * Uploads an avatar with the parameters of fetchUploadParams, as the parts img, forcename,
     * authkey, callback and name.
     */
    public static Observable<UploadFile> uploadHeadImg2(Context context, File img, String forcename, String authkey, String callback) {
        // A null forcename, authkey or callback is sent as an empty string rather than left out,
        // so all five parts are always present; the name part repeats the image file's name.
        return server(context).uploadHeadImg(filePart("img", img, "image/*"),
                MultipartBody.Part.createFormData("forcename", forcename == null ? "" : forcename),
                MultipartBody.Part.createFormData("authkey", authkey == null ? "" : authkey),
                MultipartBody.Part.createFormData("callback", callback == null ? "" : callback),
                MultipartBody.Part.createFormData("name", img.getName()));
    }

    public static Observable<UploadFile> uploadImage(Context context, File img) {
        // Sends the image under the part "img" and its file name under "name".
        return server(context).postImage(filePart("img", img, "image/*"),
                MultipartBody.Part.createFormData("name", img.getName()));
    }

    public static Observable<UploadFile> uploadAudio(Context context, File audio) {
        // The audio goes under the part "file" with media type audio/mpeg, whatever the file's
        // real format.
        return server(context).postFile(filePart("file", audio, "audio/mpeg"),
                MultipartBody.Part.createFormData("name", audio.getName()));
    }

    // ========== 论坛 ==========

    public static Observable<List<BBSTabBean>> fetchBbsTabs(Context context) {
        return server(context).getBBSTabs();
    }

    public static Observable<List<BBSMoreTabTag>> fetchBBSMoreTabs(Context context) {
        return server(context).getBBSMoreTabs();
    }

    public static Observable<List<HomeFeedBean>> fetchPostList(Context context, int type, int bindId, int page, int limit, int order, boolean isFirst) {
        // isFirst is sent as 1 or 0; the other arguments pass through in the same order.
        return server(context).getPostList(type, bindId, page, limit, order, isFirst ? 1 : 0);
    }

    /**
     * @param asc true for the floors oldest first (order 0), false for newest first (order 1)
     */
    public static Observable<PostDetail> fetchPostDetail(Context context, int tid, int page, boolean asc, int source) {
        // The page size is fixed at PAGE_LIMIT, so for example asc=false on page 2 sends order 1
        // with limit 20.
        return server(context).getPostDetail(tid, page, PAGE_LIMIT, asc ? 0 : 1, source);
    }

    /**
     * The replies to one floor; asc as in fetchPostDetail, sent as "see".
     */
    public static Observable<PostDetail.DataEntity> fetchPostReplies(Context context, int tid, int pid, int page, boolean asc) {
        // The argument order differs from fetchPostDetail: the order flag comes before page and
        // limit here.
        return server(context).getPostReplyDetail(tid, pid, asc ? 0 : 1, page, PAGE_LIMIT);
    }

    public static Observable<JsonElement> praisePost2(Context context, int tid, int pid, int source) {
        return server(context).praisePost(tid, pid, source);
    }

    public static Observable<JsonElement> cancelPraisePost2(Context context, int tid, int pid, int source) {
        return server(context).cancelPraisePost(tid, pid, source);
    }

    /** Sends the chosen option ids, joined by ",". */
    public static Observable<JsonElement> postVote2(Context context, int tid, List<VoteOption> options) {
        // Each option's id becomes a string, so options with ids 3 and 7 are sent as "3,7"; an
        // empty list sends an empty string.
        List<String> ids = new ArrayList<>();
        for (VoteOption option : options) ids.add(String.valueOf(option.getId()));
        return server(context).postVote(tid, TextUtils.join(",", ids));
    }

    /** Sends the tag ids, joined by ",". */
    public static Observable<JsonElement> putPostTags2(Context context, int tid, List<AllPostTagBean.PostTag> tags) {
        // Built the same way as the vote ids: tags with ids 5 and 9 are sent as "5,9", and an
        // empty list sends "".
        List<String> ids = new ArrayList<>();
        for (AllPostTagBean.PostTag tag : tags) ids.add(String.valueOf(tag.getId()));
        return server(context).putPostTags(tid, TextUtils.join(",", ids));
    }

    public static Observable<JsonElement> sendPost2(Context context, PostParam postParam) {
        return server(context).sendPost(postParam);
    }

    public static Observable<JsonElement> replyToPost(Context context, PostReplyParams params) {
        return server(context).putPostReply(params);
    }

    public static Observable<JsonElement> editPost(Context context, EditPostParams params) {
        return server(context).putPostEditData(params);
    }

    public static Observable<List<FavoriteBean>> fetchFavorites(Context context, int tid, int page, int limit) {
        return server(context).loadFavoriteList(tid, page, limit);
    }

    /** @param uids user ids joined by "," */
    public static Observable<Map<Integer, UserSimpleInfo>> fetchPostAuthors(Context context, String uids) {
        return server(context).getPostAuthorList(uids);
    }

    // ========== 搜索与话题 ==========

    public static Observable<List<CommunitySearchTag>> fetchSearchTags(Context context) {
        return server(context).getSearchTags();
    }

    public static Observable<SearchThreadResult> searchThreads(Context context, String query, int page, int limit) {
        return server(context).getBBSSearchResult(query, page, limit);
    }

    public static Observable<List<TopicBean>> searchTopics(Context context, String query, int page, int limit) {
        return server(context).getTopicSearchResult(query, page, limit);
    }

    public static Observable<PagerAble<SearchUser>> searchUsers(Context context, String query, int page) {
        return server(context).getUserSearchResult(query, page);
    }

    public static Observable<List<TopicListBean>> fetchTopicList(Context context, int type, int order, int page, int limit) {
        return server(context).getTopicList(type, order, page, limit);
    }

    public static Observable<TopicDetailBean> fetchTopicDetail(Context context, int topicId, int order, int page, int limit) {
        return server(context).getTopicDetail(topicId, order, page, limit);
    }

    /** @param status 1 follow, 0 unfollow */
    public static Observable<JsonElement> setFollow2(Context context, int topicId, int status) {
        return server(context).setFollow(topicId, status);
    }

    // ========== 用户 ==========

    /** @param hide 1 for the user's own list (hidden posts included) */
    public static Observable<List<HomeFeedBean>> fetchMyThreads(Context context, int uid, int page, int limit, int hide) {
        return server(context).getMyThread(uid, page, limit, hide);
    }

    /** Another user's posts: the same call as fetchMyThreads. */
    public static Observable<List<HomeFeedBean>> getUserPosts(Context context, int uid, int page, int limit, int hide) {
        // A plain delegate that sends the same uid, page, limit and hide to getMyThread.
        return fetchMyThreads(context, uid, page, limit, hide);
    }

    public static Observable<List<HomeFeedBean>> fetchMyLikes(Context context, int page, int limit) {
        return server(context).getMyLike(page, limit);
    }

    public static Observable<List<ReplyBean>> fetchReplies(Context context, int uid, int page, int limit) {
        return server(context).getReply(uid, page, limit);
    }

    /** Another user's replies: the same call as fetchReplies. */
    public static Observable<List<ReplyBean>> getUserReplies(Context context, int uid, int page, int limit) {
        // A plain delegate that sends the same uid, page and limit to getReply.
        return fetchReplies(context, uid, page, limit);
    }

    public static Observable<UserSpaceInfo> fetchUserSpaceInfo(Context context, int uid) {
        return server(context).getUserSpaceInfo(uid);
    }

    public static Observable<List<AdvisoryBean>> getDoctorAdvisories(Context context, int doctorId, int page) {
        // The page size is always PAGE_LIMIT, 20, since callers give only a page.
        return server(context).getAdvisoryList(doctorId, page, PAGE_LIMIT);
    }

    public static Observable<BBSUserInfo> fetchPersonInfo(Context context) {
        return server(context).getPersonInfo();
    }

    /** @param json the changed PersonalInformation fields as JSON */
    public static Observable<JsonElement> putPersonInfo2(Context context, int type, String json) {
        return server(context).putPersonInfo(type, json);
    }

    public static Observable<List<BalanceBean>> fetchBills(Context context, int page) {
        // The page size is always PAGE_LIMIT, 20.
        return server(context).getBills(page, PAGE_LIMIT);
    }

    // ========== 工作室 ==========

    /** The client id the doctor's IM client opens with. */
    public static Observable<LoginImInfo> fetchLeanCloudLoginInfo(Context context) {
        return server(context).getLeanCloudLoginInfo();
    }

    /** data: {"price": fen} */
    public static Observable<JsonElement> fetchPrice(Context context) {
        return server(context).getPrice();
    }

    /** @param price in fen */
    public static Observable<JsonElement> setPrice2(Context context, int price) {
        // For example, 2500 means 25.00 yuan.
        return server(context).setPrice(price);
    }

    public static Observable<JsonElement> requestRefund(Context context, String problemId, String partnerKey, String msg) {
        return server(context).postRefund(problemId, partnerKey, msg);
    }

    public static Observable<ConvDetailBean> fetchConvDetail(Context context, String questionId) {
        return server(context).getConvInfo(questionId);
    }

    public static Observable<ConvlistInfo> fetchConvlistInfo(Context context, ConvListInfoParams params) {
        return server(context).getConvlistInfo(params);
    }

    /** The consultations of the given conversation ids, joined by ",", all on one page. */
    public static Observable<ConvlistInfo> fetchConvlistInfoByIds(Context context, String convIds) {
        // count is the number of comma-separated ids, so "a,b,c" asks for 3 items on page 1; an
        // empty or null string falls back to PAGE_LIMIT. String.split drops trailing empty
        // strings, so "a,b," still counts 2.
        int count = TextUtils.isEmpty(convIds) ? PAGE_LIMIT : convIds.split(",").length;
        return fetchConvlistInfo(context, new ConvListInfoParams(convIds, 0, 1, count));
    }

    // ========== 医院 ==========

    public static Observable<HospitalDetailBean> fetchHospitalDetail(Context context, int hospitalId) {
        return server(context).getHospitalDetail(hospitalId);
    }

    public static Observable<List<ServiceBean>> fetchHospitalServices(Context context, int hospitalId) {
        return server(context).getHospitalServiceList(hospitalId);
    }

    public static Observable<DoctorListBean> fetchDoctorList(Context context, int hospitalId, int pIndex, int pSize) {
        return server(context).getDoctorList(hospitalId, pIndex, pSize);
    }

    /** The hospital's pinned posts, marked with the pinned source so the list shows "置顶". */
    public static Observable<List<HomeFeedBean>> fetchTopPostList(Context context, int hospitalId) {
        // Only the first page is requested, with PAGE_LIMIT items.
        return server(context).getTopPostList(hospitalId, 1, PAGE_LIMIT)
                .map(list -> {
                    // Every bean is tagged in place with DETAIL_HOSPITAL_TOP, and the same list
                    // instance is then returned.
                    for (HomeFeedBean bean : list) bean.setSource(PostDetailFragment.DETAIL_HOSPITAL_TOP);
                    return list;
                });
    }
}
