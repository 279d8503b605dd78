/*
 * Holds app-wide constants: site and API URLs, static page slugs, RecyclerView row types, paging
 * sizes, timeouts, intent extra keys, broadcast action names and date patterns. Being interface
 * fields, all of them are implicitly public, static and final.
 */
package com.quaravia.edu._class;

public interface Statics {

    //web
    String HOME_PAGE = "https://edu-portal.example/";
    String LESSION_PAGE = HOME_PAGE + "khoa-hoc";

    //page
    String PAGE_1 = "dieu-khoan-nguoi-dung";
    /**
     * Slugs that RulesActivity receives through KEY_PAGE and sends to get_page.
     */
    String PAGE_2 = "gioi-thieu";

    /**
     * Read once when the interface is initialised. The JVM system property "root_url" overrides
     * the default base URL.
     */
    String ROOT_URL = System.getProperty("root_url", "https://edu-portal.example/v1/");

    /**
     * Extra key under which MyFirebaseMessagingService puts the unread count, as a String.
     */
    String NOTI_COUNT = "NOTI_COUNT";

    String TAG = "TAG";

    /**
     * NORMAL also serves as the row type of a plain video row in AuthorAdapter, where it lands in
     * the default branch.
     */
    int NORMAL = 0;
    int LIKE = 1;
    int DIS_LIKE = -1;
    int LOGIN_SUCCESS = 2;
    /**
     * Row types used by AuthorAdapter. VIDEO_LOAD_DATA shares the value 0 with NORMAL, so such
     * rows render as ordinary video rows.
     */
    int VIDEO_LOAD_DATA = 0;
    int VIDEO_LOADING = 1;
    int VIDEO_PROFILE = 2;

    /**
     * Search row types numbered 0 to 9, one per kind of row.
     */
    int SEARCH_LOADING = 0, SEARCH_NODATA = 1, SEARCH_COURSE_TITLE = 2, SEARCH_COURSE_DETAIL = 3, SEARCH_VIDEO_TITLE = 4, SEARCH_VIDEO_DETAILS = 5, SEARCH_TAG_TITLE = 6, SEARCH_TAG_DETAILS = 7, SEARCH_USER_TITLE = 8, SEARCH_USER_DETAILS = 9;

    public final static int MEDIA_TYPE_IMAGE = 1;
    String avatar = "avatar", cover = "cover"  , height_cover = "height_cover" ;

    //timeout
    int TIMEOUT_MS = 7000;
    int REQUEST_TIMEOUT_MS = 25000;

    //limit page of list on the app
    int LIMIT_PAGE_COURSE = 10;
    int LIMIT_PAGE_COURSE_COMMENT = 5;
    int LIMIT_PAGE_COMMENT = 5;
    int LIMIT_PAGE_RELATED_VIDEO = 5;
    int LIMIT_PAGE_NOTIFICATION = 10;
    int LIMIT_PAGE_TAG = 10;
    int LIMIT_PAGE_AUTHOR = 10;
    int LIMIT_PAGE = 10;

    int RC_SIGN_IN = 999;
    /**
     * Broadcast action paired with the NOTI_COUNT extra.
     */
    String ACTION_RECEIVER_NOTIFICATION = "receiver_notification";
    String ACTION_RECEIVER_SEARCH_FROM_TAG = "ACTION_RECEIVER_SEARCH_FROM_TAG";

    //key send to intent
    String KEY_COURSE_DTO = "KEY_COURSE_DTO";
    String KEY_VIDEODTO = "KEY_VIDEODTO";
    String KEY_TITLE = "KEY_TITLE";
    String KEY_PAGE = "KEY_PAGE";

    //comment type :
    //course_like || video_like || course_comment ||  video_comment
    String course_like = "course_like";
    String video_like = "video_like";
    String course_comment = "course_comment";
    String video_comment = "video_comment";

    //action follow author
    String set = "set";
    String  unset = "unset";


    String yyyy_MM_dd = "yyyy-MM-dd";

    /**
     * SimpleDateFormat patterns. "yyyy-MM-dd HH:mm:ss" formats, for example, as 2020-01-31
     * 14:05:09.
     */
    String FORMAT_DATE_FULL = "yyyy-MM-dd HH:mm:ss";
    String FORMAT_HOUR_MINUTE_ALL_EMP = "HH:mm";
    String FORMAT_DATE_MY_LIST = "EEEEEEE, MMM dd";
    String FORMAT_DATE_MY_LIST_KR = "MMM dd, EEEEEEE";
    String FORMAT_DATE_OF_WEEK = "EEEEEEE";
    String FORMAT_AM_PM = "aa";
    String FORMAT_HOUR_MINUTE_SECOND_AMPM = "hh:mm:ss a";
    String FORMAT_HOUR_MINUTE_SECOND = "hh:mm:ss";

    String DATE_FORMAT_PICTURE = "yyyyMMdd_HHmmss";

    String IMAGE_JPG = ".jpg";

    String parent_id_default = "0";

    //search key
    String KEY_AUTHOR = "KEY_AUTHOR";
    int LIMIT_CHAT_LOG = 10;

}
