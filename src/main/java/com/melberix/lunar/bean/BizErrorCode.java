/*
 * Defines string error codes as interface constants, which Java makes public static final, grouped
 * by block comments into sections such as user, login, HTTP, QQ and WeChat, registration, wiki,
 * work, lesson, posts and BCM. Values come in several shapes: digit strings such as "200", letter
 * keys such as "B_3", Name@Service pairs and one plain message. A match must therefore use
 * String.equals on the whole value. A few values sit under two names, which limits how those names
 * can be used together in one switch.
 */
package com.melberix.lunar.bean;

public interface BizErrorCode {
    /**
     * These codes are held as strings, so a numeric status has to become its decimal text before
     * comparing; the int 200 matches SUCCESS_CODE only as "200".
     */
    String SUCCESS_CODE = "200";
    String NET_ERROR_CODE = "600";
    String OTHER_CODE = "800";
    /**
     * user code
     */
    String NO_LOGIN = "2002";
    String WRONG_DATA_FORM = "2001";
    String NICK_NAME_EXIST = "AC_22";
    /**
     * lib code
     */
    //用户未登录
    String AUTH_NON_TOKEN = "E_0";
    //token 非法
    String AUTH_MAL_TOKEN = "E_1";
    //类型与用户不匹配
    String AUTH_TYPE_USER = "E_2";
    //A账号与B账号不匹配
    String AUTH_PERM_USER = "E_3";
    //token过期
    String AUTH_EXPIRED = "E_4";

    /**
     * tools code
     */
    //json 工具转换错误
    String JSON_ERROR = "A_2";
    //Key不匹配
    String KEY_A_5 = "A_5";
    //方法用户不属于此图
    String NON_CATAS_Error = "A_0";
    //配置不匹配
    String NON_CONF_ERROR = "A_1";
    /**
     * login code
     */
    //手机号信息登陆错误
    String LOGIN_PHONE_ERROR = "B_0";
    //登陆验证码发送失败
    String LOGIN_SNED_CODEE_RROR = "B_1";
    //登录验证码错误
    String LOGIN_SMS_ERROR = "B_2";
    //登陆成功密码错误
    String LOGIN_FAIL_CODE_ERROR = "B_3";
    String LOGIN_USER_EXIST = "B_5";
    //该用户未保定手机号
    String LOGIN_CODE_ERROR = "B_9";
    String LOGIN_REQUIRE_PSW = "B_10";
    String LOGIN_CAPTCHA_FAIL = "B_11";
    //教学版登录
    //token错误
    String LOGIN_EDU_TOKEN = "B_12";
    //session错误
    String LOGIN_EDU_SESSION = "B_13";
    //账号存在其他地区
    String LOGIN_EDU_USER = "B_14";
    String LOGIN_EDU_TICKET = "B_15";
    //手机账号已存在
    String LOGIN_EXIST_PHONE = "B_16";
    /**
     * KEY_AC3_0 equals PHONE_HAS_REGISTER and KEY_AC3_13 equals INCORRECT_VALIDATE_AC3_13. Either
     * name of a pair matches the same value, but one switch can't use both names of a pair as case
     * labels.
     */
    String KEY_AC3_0 = "AC3_0";
    String KEY_AC3_13 = "AC3_13";
    String LOGIN_NON_TEACHER = "B_6";
    //user is not from "admin"
    String LOGIN_NON_ADMIN = "B_7";
    String LOGIN_NON_USER = "B_8";
    /**
     * http code
     */
    String HTTP_REQUIRE_FAILED = "C_0";
    String KEY_AC3_48 = "AC3_48";
    String KEY_AC3_26 = "AC3_26";
    String KEY_AC3_23 = "AC3_23";
    String KEY_AC3_21 = "AC3_21";
    String KEY_AC3_20 = "AC3_20";
    String KEY_AC3_18 = "AC3_18";
    //密码修改失败
    String KEL_AC3_77 = "AC3_77";
    String KEL_AC3_79 = "AC3_79";
    /**
     * Qq code
     */
    String QQ_AUTH = "QQ_1";
    String QQ_LOGIN = "QQ_2";
    /**
     * Wx code
     */
    String WX_AUTH = "WX_1";
    String WX_LOGIN = "WX_2";
    /**
     * qqSDK code
     */
    //qq授权出错
    String QQ_ERRORFAILED = "C_1";
    //用户取消
    String QQ_LOGIN_CANCEL = "800030";
    //QQ未安装
    String QQ_NOT_INSTALL = "800035";
    //微信登录取消
    String WECHAT_LOGIN_CANCEL = "800032";
    //微信未安装
    String WECHAT_NOT_INSTALL = "800034";
    /**
     * public code
     */
    //空数据
    String EMPTY_DATA = "7001";

    /**
     * Incorrect account and password
     */
    String INCORRECT_PASSWORD_OR_NAME = "AC3_2";
    /**
     * Only the 3 separates "AC_1" from PHONE_HAS_NOT_REGISTER's "AC3_1", so the two families must
     * be kept apart when adding or matching codes.
     */
    String INCORRECT_PASSWORD = "AC_1";
    //微信未绑定手机
    String PHONE_NOT_REGIST = "AC_9";
    String CODE_CHANGED = "B_4";

    /**
     * register
     */
    //用户手机号已经注册
    String PHONE_HAS_REGISTER = "AC3_0";
    String PHONE_HAS_NOT_REGISTER = "AC3_1";
    /**
     * This is the bare prefix "AC3": equals matches only that exact text, while a startsWith test
     * against it would also accept "AC3_13" and every other AC3_ code.
     */
    String INCORRECT_VALIDATE = "AC3";
    String INCORRECT_TOKEN = "AC_39";
    String INCORRECT_VALIDATE_AC3_13 = "AC3_13";//验证码失效
    String WEAK_PASSWORD = "AC3_53";
    String SENSITIVE_WORD = "CMU_14";
    String PHONE_HAS_BIND = "AC_7";

    /**
     * wiki
     */
    String WIKI_EXIST = "G_0";
    String WIKI_DELETE = "G_1";
    String WIKI_INDEX = "G_2";

    /**
     * USER_EXIST
     */
    String USER_EXIST = "U_0";
    String USER_NOT_EXISTS = "AC_0";
    String USER_HAS_BIND = "AC_6";
    /**
     * fanfic
     */
    String FANFIC_EXIT = "H_0";
    String FANFIC_SECTION = "H_1";
    /**
     * work
     */
    String WORK_EXIST = "W_0";
    String WORK_DELETE = "W_1";
    String WORK_INCORECT = "W_2";

    /**
     * lesson
     */
    String LESSON_TICKETS = "D_0";
    String LESSON_ATTEND = "D_1";
    String LESSON_BUY_AMOUNT = "D_2";
    String LESSON_BUY = "D_3";
    String LESSON_SEATS = "D_4";
    String LESSON_TIME = "D_5";

    /**
     * cardpost
     */
    //点赞自己
    String THUMB_SELF = "CMU_10";

    String NOT_LOGIN = "User-Not-Sign@Platform-User";
    String REPLY_DELETED = "Reply-Not-Found@Community-Forum";
    String MODULE_DELETED = "Board-Not-Found@Community-Forum";
    String CARD_DELETED = "Post-Not-Found@Community-Forum";
    /**
     * Same string as CARD_LOCKED, so an equals check cannot tell the two apart.
     */
    String NO_PERMISSION = "Post-Locked@Community-Forum";
    String USER_TOKEN_EXPIRED = "User-Not-Authentication@User-Authorization";
    String REREPLY_DELETED = "Comment-Not-Found@Community-Forum";
    String CARD_LOCKED = "Post-Locked@Community-Forum";
    /**
     * A lowercase message rather than a key, so a match needs that exact wording and case.
     */
    String ILLEAGAL_COVER = "fetch uri failed";
    String ILLEAGAL_WORK = "40101008";
    String ACTION_TOO_MUCH = "Restricted-Operation@Ratelimit";

    /**
     * BCM
     */
    String USER_NICK_INCORRECT = "40103004";
    String USER_LOGIN_FORBIDDEN = "40100005";
    String USER_PUBLISH_FORBIDDEN = "40101007";
    String USER_COMMENT_FORBIDDEN = "40102007";
    /**
     * Begins with OTHER_CODE's "800", as do the six-digit SDK codes above, so a startsWith check
     * on OTHER_CODE would catch all of them; use equals.
     */
    String USER_NOT_BIND_PHONE = "800040";
}
