/*
 * Shared constants: the server's success code, a thread count, the order check interval, HTTP
 * endpoints built on one base address, payment and customer service page addresses, and names for
 * files and stored keys.
 */
package com.cs.csgamesdk.util;

public class Constant {
    //API请求状态码
    public static final String SUCCESS = "1";
    public static final int THREAD_NUMBER =3;


    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000. Unlike the other values this is a
     * non-final Long, so it can be reassigned at run time.
     */
    public static Long INTERVAL_MILLIS_CHECK_ORDER = 5*60*1000L;//支付检测的时间
    //==================================================================接口地址
    //接口地址
    public static final String BASE_URL = "https://mlapi.gamesdk.example/";
    /**
     * Each endpoint is BASE_URL plus a path; BASE_URL ends in a slash, so the paths start without
     * one, e.g. BASE_URL + "user/login".
     */
    public static final String SEND_CAPTCHA = BASE_URL + "sms/sendCaptcha";
    public static final String COMPARE_CAPTCHA = BASE_URL + "sms/compareCaptcha";
    public static final String REGISTER = BASE_URL + "user/register";
    public static final String LOGIN = BASE_URL + "user/login";
    public static final String REAL_NAME_AUTH = BASE_URL + "user/realNameAuth";
    public static final String AUTH_PUSH = BASE_URL + "user/realNameAuthPush";
    public static final String USERINFO = BASE_URL + "user/userInfo";
    public static final String FIND_PASSWORD = BASE_URL + "user/findPassword";
    public static final String MOBILE_PUSH = BASE_URL + "user/bindMobilePush";
    public static final String SEND_FIND_PASSWORD_SMS = BASE_URL + "user/sendFindPasswordSms";
    public static final String BIND_MOBILE = BASE_URL + "user/bindMobile";
    public static final String ARTICLE_DETAILS = BASE_URL + "article/info";
    public static final String ARTICLE_LIST = BASE_URL + "article/listByCat";
    public static final String ARTICLES = BASE_URL + "category/game";
    public static final String PAYMENT_LIST = BASE_URL + "payment/list";
    public static final String ORDER_STATUS = BASE_URL + "pay/orderStatus";
    /**
     * Ends in '?' so callers append query parameters directly; CSGameSDK.init adds theme= and the
     * configured pay theme.
     */
    public static final String PAY_HTML = "https://assets.gamesdk.example/pay/pay_scan.html?";
    /**
     * Same path as CUSTOMAPI but with the api_code query already fixed; CUSTOMAPI is the bare
     * path.
     */
    public static final String URL_UPDATE_GAME = BASE_URL + "CustomApi/getItem?api_code=forceUpdate";
    public static final String ENTER_DATA = BASE_URL + "report/enterGame";
    public static final String DATA_ACTIVE = BASE_URL + "report/deviceActive";
    public static final String CURRENT_TIME = BASE_URL + "common/ts";
    public static final String REAL_NAME_CONFIG = BASE_URL + "sdk/realNameConfig";
    public static final String GIFTS = BASE_URL + "card/game";
    public static final String GIFT_RECEIVE = BASE_URL + "web/card/get";
    public static final String QQ_GROUP_KEY = BASE_URL + "user/gameGroupQQ";
    public static final String BIND_MOBILE_GIFT = BASE_URL + "user/getBindMobileCard";
    public static final String ONLINE_TIME = BASE_URL + "user/time";
    public static final String URL_DEVICEID = BASE_URL + "sdk/makeDeviceUniqueId";
    public static final String CHECK_BIND_MOBILE = BASE_URL + "user/checkBindMobile";
    public static final String POP_TIMES = BASE_URL + "user/countPopupTime";
    public static final String POP_PUSH = BASE_URL + "popupPush/config";
    public static final String WX_LOGIN = BASE_URL + "user/wechatLogin";
    public static final String REALNAME_GIFT = BASE_URL + "card/realNamePopupCard";
    public static final String CUSTOMAPI = BASE_URL + "CustomApi/getItem";
    public static final String SEND_PHONE_MESSAGE = BASE_URL + "user/sendLoginRSms";
    public static final String ACCOUNTS_BY_PHONE = BASE_URL + "user/loginUsersBySms";
    public static final String WX_ACCOUNTS = BASE_URL + "wechatInlet/getAccount";
    public static final String PID = BASE_URL + "pgame/getGame";
    public static final String UNBIND_MOBILE = BASE_URL + "user/unbindMobile";

    //配置
    public static final String SDK_ORDER_REPORT = BASE_URL + "ad/sdkOrderReport";
    public static final String SDK_ORDER_SEARCH = BASE_URL + "ad/searchSdkOrder";
    //游戏服务维护预告公告、限制注册、登录游戏
    public static final String  NOTICE_PUSH = BASE_URL + "common/maintenanceAnnouncement";
    /**
     * EmulatorDetector posts game_id and game_pid here and reads data.game.GameOftenConfig for the
     * emulator login and registration limits.
     */
    public static final String  LIMIT_REGISTER_LOGIN = BASE_URL + "sdk/gameConf";

    /**
     * Built on BASE_URL like the endpoints above, outside the earlier grouping.
     */
    public static final String CPL = BASE_URL + "Cpl/storageUser";


    //客服链接
    public static final String CUSTOMER_SERVICE_URL_DEFAULT = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1";
    /**
     * Plain names with no path or base address; callers combine them with their own locations.
     */
    public static final String SAVE_DIR = "4366";

    public static final String LOGOUT_RECEIVER = "com.hjq.game.logout";

    /**
     * Plain file names without a directory; each ends in the same 4366 suffix as SAVE_DIR.
     */
    public static final String REGISTER_FILE ="register4366";
    public static final String LOGIN_FILE ="login4366";
    public static final String LOGIN_HISTORY_FILE ="loginhistory4366";
    public static final String MOBILE_LOGIN_FILE ="mobilelogin4366";

    /**
     * The second value starts with a dot, a file name that directory listings usually hide.
     */
    public static final String JSUNIQUEID ="UNIQUEID4366";
    public static final String JSUNIQUEIDFILE =".unique4366";

}
