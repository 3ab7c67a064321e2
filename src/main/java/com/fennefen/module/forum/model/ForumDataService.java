/*
 * Builds forum endpoint URLs, sends forum HTTP requests through the shared HttpManager singleton,
 * and returns cached or built-in JSON for the forum pages. Most URL getters choose between two
 * hosts by reading AppConfig.isShoujiSite on each call, so a change to that flag affects every
 * later request without any reset here. Posting, image upload and flag requests instead choose a
 * host from the forum id passed in, whatever the flag says. The request methods return nothing, so
 * any result reaches the caller through the callback. The two local readers return the
 * SharedPreferences string under one key or, when it is empty, a fixed JSON sample.
 */
package com.fennefen.module.forum.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

/**
 * Has no instance state: every member is static, and the host is chosen either by
 * AppConfig.isShoujiSite or by a forum id argument.
 */
public class ForumDataService {
    
    /**
     * Application-forum list endpoint, which getForumListUrl returns when the site flag is false
     * and no search is requested.
     */
    public static final String FORUM_LIST_URL = "http://appforum.example/m/ajax/apiForumdisplay.php";
    //应用论坛的首页 url
    public static final String FORUM_INDEX_URL = "http://appforum.example/m/ajax/index.php";
    //应用论坛的搜索
    public static final String JIFEN_MY_FORUM_LIST_SEARCH_URL = "http://appforum.example/m/ajax/search.php";
    //手机论坛的列表
    public static  final String SHOUJI_FORUM_LIST_URL= "http://phoneforum.example/m/ajax/apiForumdisplay.php";
    //手机论坛的首页URL
    public static final String SHOUJI_FORUM_INDEX_URL ="http://phoneforum.example/m/ajax/index.php";
    /**
     * Phone-forum search endpoint, which getForumListUrl returns when the flag is set and isSearch
     * is true; getListDataFromNet sends it by POST.
     */
    public static final String SHOUJI_FORUM_LIST_SEARCH_URL ="http://phoneforum.example/m/ajax/search.php";
    //发帖的地址
    public static final String FORUM_ADD_URL = "http://appforum.example/m/ajax/post.php";
    //手机发帖的地址
    public static final String SHOUJI_FORUM_ADD_URL = "http://phoneforum.example/m/ajax/post.php";
    //其他论坛的发帖地址
    public static final String OA_PUBLISH_FORUM_URL = "http://oaforum.example/m/ajax/oaPost.php";
    //排行榜接口
    public static final  String FORUM_FLOWER_URL ="http://appforum.example/m/ajax/apiRankList.php";
    /**
     * Phone-forum counterpart of FORUM_FLOWER_URL, which getForumFlowerUrl picks when the site
     * flag is set.
     */
    public static final  String SHOUJI_FORUM_FLOWER_URL ="http://phoneforum.example/m/ajax/apiRankList.php";
    //论坛发的帖子的地址
    public static final  String JIFEN_MY_FORUM_LIST_URL ="http://appforum.example/m/ajax/getMyPost.php";
    //手机接口
    public static final String SHOUJI_MY_FORUM_LIST_URL = "http://phoneforum.example/m/ajax/getMyPost.php";

    /**
     * Application-forum flag endpoint: getForumFlagUrl picks it by the site flag, while
     * getFlagDataFromNet picks it for forum ids 12, 13 and 24.
     */
    public static final  String FORUM_FLAG_URL ="http://appforum.example/m/ajax/isFavFlower.php";
    //手机接口
    public static final  String SHOUJI_FORUM_FLAG_URL ="http://phoneforum.example/m/ajax/isFavFlower.php";


    // 论坛本地缓存数据
    private static final String listData = "list_data";
    // 排行榜数据
    private static final String flowerData = "flower_data";
    
    /**
     * 返回论坛ListView的URL
     */
    public static String getForumListUrl(boolean isSearch){
            // Two nested choices give four results: for example, flag true with isSearch false
            // yields SHOUJI_FORUM_LIST_URL, and flag false with isSearch true yields
            // JIFEN_MY_FORUM_LIST_SEARCH_URL.
            return AppConfig.isShoujiSite ? (isSearch?SHOUJI_FORUM_LIST_SEARCH_URL:SHOUJI_FORUM_LIST_URL):(isSearch?JIFEN_MY_FORUM_LIST_SEARCH_URL:FORUM_LIST_URL);
    }
    /**
     * 论坛首页的地址
     */
    public static String getForumIndexUrl(){
            // The flag is read on every call, so the index URL follows its current value.
            return AppConfig.isShoujiSite ? SHOUJI_FORUM_INDEX_URL:FORUM_INDEX_URL;
    }

    /**
     * 请求排行榜网络数据
     */
    public static void getFlowerDataFromNet(Context context, RequestParams params, HttpCallback callback) {
        // Sends a GET with the caller's params to the ranking endpoint, so the site flag decides
        // the host.
        HttpManager.getInstance().get(getForumFlowerUrl(), params, callback);
    }
    /**
     * 排行榜的地址
     */
    public static String getForumFlowerUrl(){
            // Uses the same flag test as getForumIndexUrl, so ranking and index requests made
            // under one flag value go to the same host.
            return AppConfig.isShoujiSite ? SHOUJI_FORUM_FLOWER_URL: FORUM_FLOWER_URL;
    }

    /**
     * 标记查询的地址
     */
    public static String getForumFlagUrl(){
            // Chooses by the site flag; getFlagDataFromNet does not call this method and chooses
            // by forum id instead.
            return AppConfig.isShoujiSite ? SHOUJI_FORUM_FLAG_URL : FORUM_FLAG_URL;
    }

    /**
     * 论坛标签的地址
     */
    public static String getForumGetTypes(){
            // The constants it returns are declared below; static final Strings set from literals
            // are compile-time constants, so the order of declaration has no effect here.
            return AppConfig.isShoujiSite ? SHOUJI_FORUM_GET_TYPES : FORUM_GET_TYPES;
    }
    /**
     * Application-forum and phone-forum tag endpoints, selected by getForumGetTypes.
     */
    public static final  String FORUM_GET_TYPES ="http://appforum.example/m/ajax/getForumTags.php";
    public static final  String SHOUJI_FORUM_GET_TYPES ="http://phoneforum.example/m/ajax/getForumTags.php";

    /**
     * 请求论坛首页的网络数据
     */
    public static void getForumDataFromNet(Context context, HttpCallback callback) {
        // An empty params object is sent, so the index request carries no arguments from the
        // caller.
        RequestParams params = new RequestParams();
        HttpManager.getInstance().get(getForumIndexUrl(), params, callback);
    }
    /**
     * 请求帖子列表的网络数据，搜索时用 post
     */
    public static void getListDataFromNet(Context context, RequestParams params, boolean isSearch, HttpCallback callback) {
            // Plain list loads use GET and searches use POST; the same isSearch value also picks
            // the search URL, so a search always goes by POST to one of the two search endpoints.
            if(!isSearch){
                    HttpManager.getInstance().get(getForumListUrl(isSearch), params, callback);
            }else{
                    HttpManager.getInstance().post(getForumListUrl(isSearch), params, callback);
            }
    }

    /**
     * 发帖的地址
     */
    public static String getForumAddUrl(){
        return AppConfig.isShoujiSite ? SHOUJI_FORUM_ADD_URL:FORUM_ADD_URL;
    }
    /**
     * 按论坛 fid 发送帖子
     */
    public static void sendForum(Context context, RequestParams params,int fid, HttpCallback callback) {
        // The route here depends only on fid, not on AppConfig.isShoujiSite.
        HttpManager httpManager = HttpManager.getInstance();
        // Ids 12, 13 and 24 post to the application forum; for example, fid 24 posts to
        // FORUM_ADD_URL.
        if (fid == 13 || fid == 12 || fid == 24) {
            httpManager.post(ForumDataService.FORUM_ADD_URL, params, callback);
        } else if (fid == 23 || fid == 15 || fid == 28) {
            // Ids 15, 23 and 28 post to the phone forum's endpoint.
            httpManager.post(ForumDataService.SHOUJI_FORUM_ADD_URL, params, callback);
        } else {
            // Any other id, including 0 or a negative value, posts to OA_PUBLISH_FORUM_URL.
            httpManager.post(ForumDataService.OA_PUBLISH_FORUM_URL, params, callback);
        }

    }
    //上传多图
    public static void postForumImgs(Context context, RequestParams params,int fid, HttpCallback callback){
        // Chooses the upload endpoint from fid using the same id groups as sendForum, with the
        // URLs written as literals rather than constants.
        HttpManager httpManager = HttpManager.getInstance();
        if (fid == 13 || fid == 12 || fid == 24) {
            httpManager.post("http://appforum.example/m/ajax/uploadify.php", params, callback);
        } else if (fid == 23 || fid == 15 || fid == 28) {
            // Phone-forum ids 15, 23 and 28 upload to the phone host.
            httpManager.post("http://phoneforum.example/m/ajax/uploadify.php", params, callback);
        } else {
            // Ids outside both groups also upload to the phone host, whereas sendForum sends such
            // ids to the OA endpoint.
            httpManager.post("http://phoneforum.example/m/ajax/uploadify.php", params, callback);
        }
    }

    /**
     * 按论坛类型请求标记数据，其他类型不请求
     */
    public static void getFlagDataFromNet(Context context, RequestParams params,int type ,HttpCallback callback) {
        HttpManager httpManager = HttpManager.getInstance();
        // Uses the same id groups as sendForum: 12, 13 and 24 query FORUM_FLAG_URL.
        if (type == 13 || type == 12 || type == 24 ) {
            httpManager.get(ForumDataService.FORUM_FLAG_URL, params, callback);
        } else if(type==23 || type==15 || type==28){
            // For an id outside both groups neither branch runs, so no request is made and this
            // method never invokes the callback.
            httpManager.get(ForumDataService.SHOUJI_FORUM_FLAG_URL, params, callback);
        }
    }
    public static String getShoujiMyForumListUrl(){
            // Returns the phone endpoint when the site flag is set, otherwise
            // JIFEN_MY_FORUM_LIST_URL.
            return AppConfig.isShoujiSite ? SHOUJI_MY_FORUM_LIST_URL : JIFEN_MY_FORUM_LIST_URL;

    }
    public static void getMyForumData(Context context, RequestParams params, HttpCallback callback) {
        // Sends a GET with the caller's params to the URL from getShoujiMyForumListUrl.
        HttpManager.getInstance().get(getShoujiMyForumListUrl(), params, callback);
    }
    /**
     * 返回论坛首页的本地数据，没有缓存时返回默认数据
     */
    public static String getForumDataFromLocal(Context context) {
        // Only reads the preferences that CommonUtils.getPreferences returns and never writes to
        // this cache.
        SharedPreferences preferences = CommonUtils.getPreferences(context);
        // Reads the list_data key, which getListDataFromLocal also reads.
        String json = preferences.getString(listData, null);
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty stored
        // value both fall back to the sample.
        if (TextUtils.isEmpty(json)) {
            // Fallback index JSON, preceded by a newline; its status, pithList and bbs_stat fields
            // match ForumIndexBean, its forum_info holds forum12, forum13 and forum24, and it also
            // carries weekFlowers.
            json = "\n" +
                    "{\"status\":1,\"pithList\":[{\"id\":2215488,\"authorid\":\"3577198\",\"author\":\"demo_user1\",\"nickname\":\"demo_user1\",\"forum\":13,\"title\":\"1217\u6d4b\u8bd5\u574e\u574e\u5777\u5777\",\"reply\":12,\"dateline\":\"1418804149\",\"updatedate\":\"1448531459\",\"isTop\":0,\"isHighlight\":0,\"isPith\":1,\"shortTitle\":\"1217\u6d4b\u8bd5\u574e\u574e\u5777\u5777\",\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=2215488\",\"font_color\":\"#000000\",\"showtime\":\"16\u5c0f\u65f6\u524d\"},{\"id\":2214913,\"authorid\":\"9392049\",\"author\":\"demo_user2\",\"nickname\":\"demo_user2\",\"forum\":13,\"title\":\"\u8fd9\u79cd\u75db\u82e6\u662f\u5a92\u4f53\u4eba\u65e0\u6cd5\u627f\u53d7\u7684\",\"reply\":11,\"dateline\":\"1399951693\",\"updatedate\":\"1447319166\",\"isTop\":0,\"isHighlight\":0,\"isPith\":1,\"shortTitle\":\"\u8fd9\u79cd\u75db\u82e6\u662f\u5a92\u4f53\u4eba\u65e0\u6cd5\u627f\u53d7\u7684\",\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=2214913\",\"font_color\":\"#000000\",\"showtime\":\"11-12 17:06\"},{\"id\":2215849,\"authorid\":\"18700096\",\"author\":\"demo_user3\",\"nickname\":\"demo_user3\",\"forum\":12,\"title\":\"\u7ad9\u5185\u4fe1\u5f15\u7528\u6d4b\u8bd5\u7528\u4f8b\",\"reply\":7,\"dateline\":\"1439528738\",\"updatedate\":\"1440406548\",\"isTop\":0,\"isHighlight\":\"1\",\"isPith\":1,\"shortTitle\":\"\u7ad9\u5185\u4fe1\u5f15\u7528\u6d4b\u8bd5\u7528\u4f8b\",\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=2215849\",\"font_color\":\"#FF0700\",\"showtime\":\"08-24 16:55\"}],\"weekFlowers\":[{\"authorid\":30265953,\"author\":\"demo_user4@mail.example\",\"totals\":4,\"shortname\":\"demo_user4@\",\"order\":1,\"avatar\":\"http://avatar.example/member/avatar/10089/30265953_middle.jpg\"},{\"authorid\":19094088,\"author\":\"demo_user5@mail.example\",\"totals\":1,\"shortname\":\"demo_user5@\",\"order\":2,\"avatar\":\"http://avatar.example/member/avatar/6365/19094088_middle.jpg\"},{\"authorid\":9275807,\"author\":\"demo_user6\",\"totals\":1,\"shortname\":\"demo_user6\",\"order\":3,\"avatar\":\"http://avatar.example/member/avatar/3092/9275807_middle.jpg\"},{\"authorid\":13129220,\"author\":\"demo_user7\",\"totals\":1,\"shortname\":\"demo_user7\",\"order\":4,\"avatar\":\"http://avatar.example/member/avatar/4377/13129220_middle.jpg\"},{\"authorid\":13331199,\"author\":\"demo_user8\",\"totals\":1,\"shortname\":\"demo_user8\",\"order\":5,\"avatar\":\"http://avatar.example/member/avatar/4444/13331199_middle.jpg\"}],\"bbs_stat\":{\"forum_info\":{\"forum12\":{\"today_num\":0,\"post\":474,\"reply\":857},\"forum13\":{\"today_num\":0,\"post\":256,\"reply\":303},\"forum24\":{\"today_num\":0,\"post\":28,\"reply\":20}}}}";
        }
        // Never returns null, because the fallback replaces a null read.
        return json;
    }
    /**
     * 返回论坛list的本地数据，没有缓存时返回默认数据
     */
    public static String getListDataFromLocal(Context context) {
        SharedPreferences preferences = CommonUtils.getPreferences(context);
        // Uses the same list_data key as getForumDataFromLocal, so both methods return whatever
        // JSON is stored there.
        String json = preferences.getString(listData, null);
        if (TextUtils.isEmpty(json)) {
            // Fallback list JSON with status, nextPage, isBottom, postList, type and fid fields;
            // postList holds 20 entries whose order runs from 1 to 20.
            json = "\n" +
                    "{\"status\":1,\"nextPage\":2,\"isBottom\":1,\"postList\":[{\"order\":1,\"title\":\"ssssssssssdrrrr\",\"author\":\"demo_user9\",\"nickname\":\"\",\"username\":\"demo_user9\",\"showtime\":\"11-27 09:50\",\"reply\":1,\"isTop\":1,\"isPith\":0,\"font_color\":\"\",\"id\":3441725,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=3441725\"},{\"order\":2,\"title\":\"Demo\u7f51\u9875\u662f\u4e0d\u662f\u6709\u95ee\u9898\uff1f \u6d4b\u6d4b\u6d4b\u6d4b\",\"author\":\"demo_user5@mail.example\",\"nickname\":\"\",\"username\":\"demo_user5@mail.example\",\"showtime\":\"11-02 11:00\",\"reply\":2,\"isTop\":1,\"isPith\":0,\"font_color\":\"\",\"id\":2215723,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=2215723\"},{\"order\":3,\"title\":\"sssssssssssewrwerwe\",\"author\":\"demo_user10\",\"nickname\":\"demo_user11\",\"username\":\"demo_user11\",\"showtime\":\"01-30 09:42\",\"reply\":13,\"isTop\":1,\"isPith\":1,\"font_color\":\"\",\"id\":2214552,\"isPay\":1,\"link\":\"http://appforum.example/m/thread.php?fid=24&pid=2214552&isPay=1\"},{\"order\":4,\"title\":\"forumdisplay\u91cc\u53d1\u7684\u4ed8\u8d39\u8d34\",\"author\":\"demo_user12\",\"nickname\":\"\",\"username\":\"demo_user12\",\"showtime\":\"2014-09-02 09:12\",\"reply\":18,\"isTop\":1,\"isPith\":0,\"font_color\":\"\",\"id\":2214584,\"isPay\":1,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=2214584&isPay=1\"},{\"order\":5,\"title\":\"dddddddddddd\",\"author\":\"demo_user13\",\"nickname\":\"\",\"username\":\"demo_user13\",\"showtime\":\"2013-10-30 17:43\",\"reply\":61,\"isTop\":1,\"isPith\":0,\"font_color\":\"\",\"id\":2214410,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=2214410\"},{\"order\":6,\"title\":\"1217\u6d4b\u8bd5\u574e\u574e\u5777\u5777\",\"author\":\"demo_user1\",\"nickname\":\"demo_user1\",\"username\":\"demo_user1\",\"showtime\":\"11-27 15:02\",\"reply\":13,\"isTop\":0,\"isPith\":1,\"font_color\":\"\",\"id\":2215488,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=2215488\"},{\"order\":7,\"title\":\"dsfdsgfdgdfgrefrefwedwdew\",\"author\":\"demo_user14\",\"nickname\":\"demo_user8\",\"username\":\"demo_user8\",\"showtime\":\"11-26 15:33\",\"reply\":1,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441743,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441743\"},{\"order\":8,\"title\":\"cssssssssssssss\",\"author\":\"demo_user5@mail.example\",\"nickname\":\"\",\"username\":\"demo_user5@mail.example\",\"showtime\":\"11-26 15:23\",\"reply\":0,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441744,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441744\"},{\"order\":9,\"title\":\"ssssssssssssssssss21\",\"author\":\"demo_user5@mail.example\",\"nickname\":\"\",\"username\":\"demo_user5@mail.example\",\"showtime\":\"11-26 15:16\",\"reply\":4,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441737,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441737\"},{\"order\":10,\"title\":\"\u6492\u6253\u7b97\u7684\u6492\u6253\u7b97\",\"author\":\"demo_user14\",\"nickname\":\"demo_user8\",\"username\":\"demo_user8\",\"showtime\":\"11-26 15:15\",\"reply\":0,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441742,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441742\"},{\"order\":11,\"title\":\"\u4e0d\u5f00\u5fc3\u4e0d\u5f00\u5fc3\u4e0d\u5f00\u5fc3\u4e0d\u5f00\u5fc3\u4e0d\u5f00\u5fc3\",\"author\":\"demo_user15\",\"nickname\":\"demo_user15\",\"username\":\"demo_user15\",\"showtime\":\"11-26 14:03\",\"reply\":6,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441724,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=13&pid=3441724\"},{\"order\":12,\"title\":\"\u7b14\u8bb0\u672c\u5f97\u5514\u5f97\u51e4\u98de\u98de1\",\"author\":\"demo_user6\",\"nickname\":\"\",\"username\":\"demo_user6\",\"showtime\":\"11-25 11:44\",\"reply\":1,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":2215345,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=2215345\"},{\"order\":13,\"title\":\"\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\u786c\u4ef6\",\"author\":\"demo_user16\",\"nickname\":\"demo_user17\",\"username\":\"demo_user17\",\"showtime\":\"11-24 19:25\",\"reply\":2,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441736,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441736\"},{\"order\":14,\"title\":\"sample sample sample sample\",\"author\":\"demo_user16\",\"nickname\":\"demo_user17\",\"username\":\"demo_user17\",\"showtime\":\"11-24 10:22\",\"reply\":1,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441731,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441731\"},{\"order\":15,\"title\":\"\u6d4b\u8bd5memchache\u6d4b\u8bd5memchache\u6d4b\u8bd5memchache\u6d4b\u8bd5memchache\",\"author\":\"demo_user16\",\"nickname\":\"demo_user17\",\"username\":\"demo_user17\",\"showtime\":\"11-23 18:38\",\"reply\":2,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441729,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441729\"},{\"order\":16,\"title\":\"\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\u6211\u662f\u6765\u50ac\u7684\",\"author\":\"demo_user16\",\"nickname\":\"demo_user17\",\"username\":\"demo_user17\",\"showtime\":\"11-23 15:40\",\"reply\":1,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441727,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441727\"},{\"order\":17,\"title\":\"\u8fd9\u662f\u5468\u4e00\uff0c\uff0c\uff0c\u5408\u5e76\u4ee3\u7801y\u6709\u70b9\u5c0f\u95ee\u9898\",\"author\":\"demo_user16\",\"nickname\":\"demo_user17\",\"username\":\"demo_user17\",\"showtime\":\"11-23 10:24\",\"reply\":2,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441726,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441726\"},{\"order\":18,\"title\":\"Jmeter\u6559\u7a0b \u7b80\u5355\u7684\u538b\u529b\u6d4b\u8bd5\",\"author\":\"demo_user15\",\"nickname\":\"demo_user15\",\"username\":\"demo_user15\",\"showtime\":\"11-20 10:49\",\"reply\":7,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441712,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441712\"},{\"order\":19,\"title\":\"\u7535\u996d\u7172\u7684\u901f\u5ea6\uff0c\u4f60\u9a7e\u9a6d\u4e0d\u4f4f\",\"author\":\"demo_user18\",\"nickname\":\"demo_user19\",\"username\":\"demo_user19\",\"showtime\":\"11-20 10:36\",\"reply\":9,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441610,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441610\"},{\"order\":20,\"title\":\"\u82f9\u679c\u624b\u673a6s\u7684AppStore\u7a7a\u767d\u9875\u7684\u89e3\u51b3\u6280\u5de7\",\"author\":\"demo_user15\",\"nickname\":\"demo_user15\",\"username\":\"demo_user15\",\"showtime\":\"11-19 19:43\",\"reply\":0,\"isTop\":0,\"isPith\":0,\"font_color\":\"\",\"id\":3441711,\"isPay\":0,\"link\":\"http://appforum.example/m/thread.php?fid=12&pid=3441711\"}],\"type\":1,\"fid\":0}";
        }
        // Never returns null, for the same reason as getForumDataFromLocal.
        return json;
    }
}
