/*
 * Defines the integer result codes the server can return, with 0 meaning success. Two arrays group
 * the login-restriction codes and the payment-restriction codes. isLimitLogin and isLimitPay
 * report whether a given code is in the matching group. Only codes listed in one of the arrays
 * make a check return true. Every other defined code falls outside both checks.
 */
package com.soltaza.http;

import java.util.Arrays;

public class HJHttpResultCode
{
    /**
     * 请求成功
     */
    public static final int ERROR_SUCCESS = 0;

    /**
     * requestid无效
     */
    public static final int ERROR_PREID_INVALID = 500011;

    /**
     * (没有权限或者token无效)
     */
    public static final int ERROR_LOGIN_TOKEN_INVALID = 500023;

    /**
     * 登录系统已关闭
     */
    public static final int LOGIN_ERROR_LOGIN_CLOSED = 500024;

    /**
     * 游戏游客超过最大登录时长
     */
    public static final int LOGIN_ERROR_LIMIT_TIME_TOURIST = 500048;

    /**
     * 游戏非法用户已超过登陆游戏最大时间限制
     */
    public static final int LOGIN_ERROR_LIMIT_TIME = 500049;

    /**
     * 未成年游戏登陆时间被管控
     */
    public static final int LOGIN_ERROR_LIMIT_TIME_UNDERAGE = 500050;

    /**
     * 支付系统已关闭
     */
    public static final int PAY_ERROE_PAY_CLOSED = 500027;

    /**
     * 充值超出7天限额
     */
    public static final int PAY_ERROE_LIMIT_SINGLE_SEVEN = 500043;

    /**
     * 充值超出15天限额
     */
    public static final int PAY_ERROE_LIMIT_SINGLE_FIFTEEN = 500044;

    /**
     * 充值超出30天限额
     */
    public static final int PAY_ERROE_LIMIT_SINGLE_SEVENTEEN = 500045;

    /**
     * 今天充值金额超出15天限额
     */
    public static final int PAY_ERROE_LIMIT_FIRTEEN = 500046;

    /**
     * 今天充值金额超出30天限额
     */
    public static final int PAY_ERROE_LIMIT_SEVENTEEN = 500047;

    /**
     * 玩家尚未完成实名认证,不允许充值
     */
    public static final int PAY_ERROE_NO_REALNAME_AUTHENTICATION = 500057;

    /**
     * AFS实名初始化接口失败
     */
    public static final int AFS_ERROR_INIT_FAILED = 500053;

    /**
     * AFS实名接口参数错误
     */
    public static final int AFS_ERROR_PARAMS_ERROR = 500051;

    /**
     * AFS实名接口,uid不存在
     */
    public static final int AFS_ERROR_USER_NOTEXIST = 500052;

    /**
     * AFS实名接口,key过期
     */
    public static final int AFS_ERROR_KEY_EXPIRE = 500054;

    /**
     * AFS实名接口,服务关闭
     */
    public static final int AFS_ERROR_CLOSED = 500056;

    /**
     * 游戏同人数超过限制(人数管控)
     */
    public static final int LOGIN_ERROR_LIMIT_PERSON_NUMBER = 500007;

    /**
     * 登陆相关接口错误码
     */
    public static final Integer[] LOGIN_ERROR_LIMIT = new Integer[]{
            LOGIN_ERROR_LIMIT_PERSON_NUMBER,//游戏同人数超过限制(人数管控)
            LOGIN_ERROR_LOGIN_CLOSED,//登录系统已关闭
            LOGIN_ERROR_LIMIT_TIME_TOURIST,//游戏游客超过最大登录时长
            LOGIN_ERROR_LIMIT_TIME,//游戏非法用户已超过登陆游戏最大时间限制
            LOGIN_ERROR_LIMIT_TIME_UNDERAGE,//未成年游戏登陆时间被管控
    };

    /**
     * 支付相关接口错误码
     */
    public static final Integer[] PAY_ERROR_LIMIT = new Integer[]{
            PAY_ERROE_PAY_CLOSED,//支付系统已关闭
            PAY_ERROE_LIMIT_SINGLE_SEVEN,//充值超出7天限额
            PAY_ERROE_LIMIT_SINGLE_FIFTEEN,//充值超出15天限额
            PAY_ERROE_LIMIT_SINGLE_SEVENTEEN,//充值超出30天限额
            PAY_ERROE_LIMIT_FIRTEEN,//今天充值金额超出15天限额
            PAY_ERROE_LIMIT_SEVENTEEN,//今天充值金额超出30天限额
    };

    /**
     * 判断接口是否告警
     */
    public static boolean isLimitLogin(int code){
        // The int is boxed, and List.contains compares it with each Integer entry by equals.
        // Arrays.asList only wraps the array, so each call costs a linear scan over five entries.
        // For example, isLimitLogin(500007) is true, while 500023 and 500027 return false here.
        return Arrays.asList(LOGIN_ERROR_LIMIT).contains(code);
    }

    /**
     * 判断接口是否告警
     */
    public static boolean isLimitPay(int code){
        // Scans the six payment codes. PAY_ERROE_NO_REALNAME_AUTHENTICATION (500057) is defined
        // but is not in the array, so isLimitPay(500057) returns false. The same goes for the AFS
        // codes.
        return Arrays.asList(PAY_ERROR_LIMIT).contains(code);
    }
}
