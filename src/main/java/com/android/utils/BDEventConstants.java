/*
 * Holds the string names of analytics events as plain constants. They cover ad formats (banner,
 * feed, splash, reward video, insert), app start and close, agreement and permission prompts,
 * login, notifications and device checks. Each constant only supplies a name. The value, not the
 * constant's identifier, is the text that appears in reports, and a few identifiers differ from
 * their values.
 */
package com.android.utils;

/**
 * 常量
 */
public class BDEventConstants {


    /**
     * The three base ad-format names. The error, remove and load groups below add a suffix to
     * each, so b_ad_feed becomes b_ad_feed_error, b_ad_feed_remove and b_ad_feed_load.
     */
    public static final String B_AD_BANNER               = "b_ad_banner";
    public static final String B_AD_FEED               = "b_ad_feed";
    public static final String B_AD_SPLASH               = "b_ad_splash";

    //广告错误上报
    public static final String B_AD_BANNER_ERROR               = "b_ad_banner_error";
    public static final String B_AD_FEED_ERROR               = "b_ad_feed_error";
    public static final String B_AD_SPLASH_ERROR               = "b_ad_splash_error";

    //广告remove上报
    public static final String B_AD_BANNER_ERROR_REMOVE               = "b_ad_banner_remove";
    /**
     * The banner entry of this group is B_AD_BANNER_ERROR_REMOVE, whose value is
     * b_ad_banner_remove with no error segment.
     */
    public static final String B_AD_FEED_REMOVE               = "b_ad_feed_remove";
    public static final String B_AD_SPLASH_REMOVE               = "b_ad_splash_remove";
    //广告load
    public static final String B_AD_BANNER_LOAD               = "b_ad_banner_load";
    public static final String B_AD_FEED_LOAD               = "b_ad_feed_load";
    /**
     * B_AD_SPLASHLOAD lacks the underscore its siblings have before LOAD, but its value still
     * follows the b_ad_splash_load pattern.
     */
    public static final String B_AD_SPLASHLOAD               = "b_ad_splash_load";

    public static final String B_AD_SPLASH_SKIP               = "b_ad_splash_skip";


    public final static String B_LAUNCH_APP = "b_launch_app";
    //第一次弹出同意协议dialog.
    public final static String B_FIRST_SHOW_AGREEMENT = "b_first_show_agreement";
    //存储一下设备信息
    public final static String B_DEVICE_INFO_REPORT = "b_device_info_report";
    //动态申请权限拒绝上报一下
    public final static String B_DENIED_PERMISSION = "b_denied_permission";
    /**
     * A separate name from B_DENIED_PERMISSION, so the two cases are counted apart.
     */
    public final static String B_DENIED_NEVERASKAGAIN = "b_denied_neveraskagain";
    public final static String U_WATCH_RULE = "u_watch_rule";
    public final static String B_SHOW_HELP_CENTER = "b_show_help_center";
    public final static String B_CLICK_CUSTOMER_SERVICE = "b_click_customer_service";
    /**
     * The identifier and the value are spelled differently; anything matching on the value must
     * use b_provicy_show.
     */
    public final static String B_POVICY_SHOW = "b_provicy_show";
    public final static String U_CLICK_SHOW_AGREEMENT = "u_click_show_agreement";
    public final static String U_CLICK_SHOW_PRIVACY = "u_click_show_privacy";



    /**
     * 云控广告ID
     */
    public final static String U_GET_SLOT_ID_RIGHT = "u_get_slot_id_right";
    public final static String U_GET_SLOT_ID_ERROR = "u_get_slot_id_error";

    public final static String U_GET_TD_ID = "u_get_td_id";
    /**
     * Unlike the surrounding u_ names, these two values have no prefix and read get_config_error
     * and get_config_success.
     */
    public final static String U_GET_CONFME_ERROR = "get_config_error";
    public final static String U_GET_CONFME_SUCCESS = "get_config_success";


    public final static String U_GET_OAID_NEW = "u_get_oaid_new";
    public final static String U_GET_SM_ID = "u_get_sm_id";
    public final static String U_GET_SM_LABEL = "u_get_sm_label";

    /**
     * 弹出注册dialog
     */
    public final static String U_SHOW_REGISTER_DIALOG = "u_show_register_dialog";

    /**
     * 弹出登录dialog
     */
    public final static String U_LOGIN_NOTIFY = "u_login_notify";

    //start app
    public final static String U_START_APP = "u_start_app";
    //on touch
    public final static String U_ON_TOUCH = "u_on_touch";
    public final static String U_CLOSE_APP = "u_close_app"; //close app



    /**
     * These login names carry neither the b_ nor the u_ prefix used elsewhere.
     */
    public final static String WECHAT_LOGIN = "wechat_login";
    public final static String ZFB_LOGIN_STATUS = "zfb_login_status";
    public final static String WX_LOGIN_REQ = "wx_login_on_req";
    public final static String WX_LOGIN_STATUS = "wx_login_status";
    public final static String WX_LOGIN_PAGE = "wx_login_page";


    public final static String U_SHOW_NOTIFICATION = "u_show_notification";
    /**
     * 通知点击埋点
     */
    public final static String U_CLICK_NOTIFICATION = "u_click_notification";
    /**
     * 手机防作弊
     */
    public final static String U_CLICK_ANTIAN_LOGIN = "u_click_antian_login";
    public final static String U_SENSOR_EVENT = "u_sensor_event";
    /**
     * Both this and B_SHOW_REWARD_VIDEOAD below exist with different values, so they are reported
     * as separate events.
     */
    public final static String B_SHOW_REWARD_AD = "b_show_reward_ad";
    public final static String B_CLICK_CANCEL = "b_click_cancel";
    public final static String B_CLICK_ENTER = "b_click_enter";
    public final static String U_SHOW_SHORTCUT = "u_show_shortcut";  //跳出快捷方式埋点


    public final static String P_SPLASH = "p_splash";
    public final static String B_SHOW_SPLASH = "b_show_splash";
    /**
     * Its value is to_page, which carries no b_, u_ or p_ prefix.
     */
    public final static String TO_PAGE = "to_page";
    public static final String B_REWARD_AD_ERROR = "b_reward_ad_error";

    /**
     * Two distinct values, sls_error and report_sls_error, kept apart in reports.
     */
    public static final String SLS_ERROR = "sls_error";
    public static final String REPORT_SLS_ERROR = "report_sls_error";



    // GDT install app
    public static final String AD_INSTALL_APP_DIALOG_GDT_SHOW = "install_app_dialog_gdt_show";
    /**
     * The click value is gdt_on_button_click and does not share the install_app_dialog_gdt_ stem
     * of the show event above.
     */
    public static final String AD_INSTALL_APP_DIALOG_GDT_CLICK = "gdt_on_button_click";
    //rewardVideoAds.
    public static final String B_SHOW_REWARD_VIDEOAD = "b_show_reward_videoad";
    public static final String B_LOOK_VIDEO_ONLOAD = "b_look_video_onload";
    public static final String B_LOOK_VIDEO_ONADSHOW = "b_look_video_onadshow";

    /**
     * Names ending in 1 are separate event strings with their own values, so they are counted
     * apart from the unsuffixed ones.
     */
    public static final String B_LOOK_VIDEO_ONADSHOW1 = "b_look_video_onadshow1";
    public static final String B_LOOK_VIDEO_ONADCLOSE = "b_look_video_onadclose";
    public static final String B_LOOK_VIDEO_ONADERROR = "b_look_video_onaderror";
    public static final String B_LOOK_VIDEO_ONADVIDEOERROR = "b_look_video_onadvideoerror";

    public static final String B_LOOK_VIDEO_ONADVIDEOERROR1 = "b_look_video_onadvideoerror1";
    public static final String B_LOOK_VIDEO_ONADCLOSE1 = "b_look_video_onadclose1";

    /**
     * The three b_reward_videoad_ names share a stem that differs from the b_look_video_ group
     * above.
     */
    public static final String B_REWARD_VIDEOAD_ONREWARD = "b_reward_videoad_onreward";

    public static final String B_REWARD_VIDEOAD_CLOSE = "b_reward_videoad_close";
    public static final String B_REWARD_VIDEOAD_ONSHOW = "b_reward_videoad_onshow";
    public static final String CLICK_DAILY_REWARD_DIALOG_VIDEO = "click_daily_reward_dialog_video";
    public static final String AD_LOAD_INFO = "ad_load_info";


    public static final String B_SHOW_INSERT_AD = "b_show_insert_ad";
    public static final String B_SHOW_INSERT_AD_COMPLETE = "b_show_insert_ad_complete";
    public static final String B_SHOW_INSERT_AD_CLICK = "b_show_insert_ad_click";
    public static final String B_SHOW_INSERT_AD_CLOSE = "b_show_insert_ad_close";
    public static final String B_SHOW_INSERT_AD_ONRENDERSUCCESS = "b_show_insert_ad_onrendersuccess";
    /**
     * These mirror B_SHOW_REWARD_VIDEOAD and B_SHOW_INSERT_AD with an added js segment, which
     * keeps them distinct in reports.
     */
    public static final String B_JS_SHOW_REWARD_VIDEOAD = "b_js_show_reward_videoad";
    public static final String B_JS_SHOW_INSERT_AD = "b_js_show_insert_ad";
    /**
     * The three use_mq_ names share one stem and have no b_ or u_ prefix.
     */
    public static final String USE_MQ_TIME = "use_mq_time";
    public static final String USE_MQ_ON_CREATE = "use_mq_on_create";
    public static final String USE_MQ_ON_DESTROY = "use_mq_on_destroy";

    public static final String TOURISTS_BIND_WECHAT = "tourists_bind_wechat";
    //点击微信登录按钮
    public static final String LOGIN_DIALOG_WX_CLICK = "login_dialog_wx_click";
    /**
     * The cheating_ names share one stem, so they can be grouped by that prefix.
     */
    public static final String CHEATING_CHECK_FILES = "cheating_check_files";
    public static final String CHEATING_ADB_STATUS = "cheating_adb_status";
    public static final String CHEATING_USER_STATUS = "cheating_user_status";

}
