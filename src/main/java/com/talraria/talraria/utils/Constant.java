/*
 * Collects shared constants: share link prefixes, preference file and user-field key names, Bundle
 * keys, activity request codes, broadcast actions, a portal command prefix and a mention pattern.
 * Most of them are plain string keys. Each sender and receiver must use the same entry, so
 * changing a value silently breaks any data stored or passed under the old key.
 */
package com.talraria.talraria.utils;

import java.io.Serializable;

public interface Constant {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. This is computed in int arithmetic, which fits below
     * the int limit, and then widened to long.
     */
    long DAY = 24 * 60 * 60 * 1000;// 1天

    int TIAO_CANG_MAX = 100;

    /**
     * Each share prefix ends in a query parameter, so the item id is appended directly to the end.
     */
    String SHARE_TOPIC_URL = "http://portal.example/share/shareTopic?topicId="; //分享帖子
    String SHARE_JOKE_URL = "http://portal.example/share/shareJoke?jokeId="; //分享笑话
    String SHARE_STOCK_URL = "http://portal.example/share/shareStock?stockId="; //分享股票

    public interface FILE {
        String FILE_NAME = "GuJie";
        String TYPE_NAME = "Tabs";
    }

    /**
     * Key names for the saved user profile. ID uses the same string as BundleKey.USER_ID.
     */
    public interface User {
        String FILE_NAME = "FileName";
        String ID = "investorId";
        String NAME = "name";
        String LOGIN_NAME = "loginName";
        String PASSWORD = "password";
        String HEAD_IMG = "img";
        String TYPE = "type";
        String SIGN = "sign";
        String SEX = "sex";
        String CREATE_TIME = "createtime";
        String MOBILE = "mobile";
        String QQ = "qq";
        String EMAIL = "email";
        String ACCESS_TOKEN = "accessToken";
        String REFRESH_TOKEN = "refreshToken";
    }

    enum Zhi_Fu_Hui_Diao_Type implements Serializable {
        cheng_gong, shi_bai, qu_xiao
    }

    public interface Type {
        int TYPE1 = 1;
        int TYPE2 = 2;
        int TYPE3 = 3;
        int TYPE4 = 4;
        int TYPE5 = 5;
    }

    /**
     * Keys for values placed in Bundles and Intent extras. The reading side must use the same
     * constant to find the value.
     */
    interface BundleKey {
        String TYPE = "Type";
        String NAME = "name";
        String USER_ID = "investorId";
        String BBS_ID = "bbsId";
        String COMMENTS_ID = "commentsId";
        String GROUP_ID = "groupId";
        String TOPIC_ID = "topicId";
        String STOCK_ID = "stockId";
        String STOCK_REPLY_ID = "stockReplyId";
        String TOPIC_REPLY_ID = "topicReplyId";
        String JOKE_ID = "jokeId";
        String JOKE_REPLY_ID = "jokeReplyId";
        String TITLE = "title";
        String CONTENT = "content";
        String PHONE = "phone";
        String AT = "at";
        String URL = "url";
        String MESSAGE = "message";
        String ERROR = "error";
        String POSITION = "positions";
        String LOGIN_PASSWORD = "login_password";
        String LOGIN_MOBILE = "login_mobile";
        String IS_NEW_USER = "is_new_user";
        String ITEMS_ZU_HE_JSON = "items";
        String ZU_HE_SHUO_MING = "remark";
        String CHARGE_DATE = "chargeDate";
        String CHARGE_TYPE = "chargeType";
        String LISTDATA = "listdata";
        String PAGE_NUMBER = "pageNumber";
        String PAGE_SIZE = "pageSize";
        String ACCESS_TOKEN = "accessToken";
        String REFRESH_TOKEN = "refreshToken";
        String CASHBOOK_ID = "cashbookId";
        String CASHBOOK_TYPE = "cashbookType";
        String CASHBOOK_TYPE0_TAG = "cashbookType0Tag";
        String CASHBOOK_TYPE1_TAG = "cashbookType1Tag";
        String INCOME_TYPE = "incomeType";
        String HUI_FU_TYPE = "hui_fu_type";
        String FREE_TIME = "free_time";
        String HEAD_IMAGE_KEY = "head_image_key";
    }

    /**
     * Request codes must stay distinct so that each returned result can be matched to the request
     * that started it.
     */
    interface RequestCode {
        int MainIsLogin = 1001, SelectPhoto = 1002, OpenCamera = 1003, CropPhoto = 1004,
                SETTINGCODE = 1007, OpenAlbum = 1008, MODIFYGEQIAN = 1009, MODIFYMOREINFORMATION = 1010, CIRCLECOMMENTS = 1011,
                SELECTPEOPLE = 1012,
                SELECT_TAB = 1013,
                SEARCHSHARES = 1014,
                ADD_BBS_FOR_ZU_HE = 1015,
                SHUA_XIN_YE_MIAN = 1016;
    }

    interface Receiver {
        String WEI_XING_ZHI_FU = "wei_xing_zhi_fu";//微信支付
        String ZHI_FU_BAO_ZHI_FU = "zhi_fu_bao_zhi_fu";//支付宝支付
    }

    /**
     * The command name is appended right after the trailing "command=".
     */
    public interface URL {
        String Command = "http://portal.example/investor/portal?command=";
    }

    String HTTP = "http";

    String APATCH_PATH = "/out.apatch";

    interface REGEX {
        String REGEX_AITE = "@\\w+(\\n)?\\s";
    }
}
