/*
 * Result descriptions that go back to the game with each callback, each constant carrying a
 * Chinese text read through getText. HJWrapper passes the constant's name from toString, not this
 * text, as the callback message.
 */
package com.soltaza.wrapper;

/**
 * 回调游戏的结果描述
 */
public enum HJResultCode {
    INIT_SUCCESS("初始化成功"),
    INIT_FAILED("初始化失败"),
    LOGIN_SUCCESS("登录成功"),
    LOGIN_FAILED("登录失败"),
    LOGOUT_SUCCESS("登出成功"),
    SWITCH_ACCOUNT_SUCCESS("切换账号成功"),
    EXIT_GAME("退出游戏"),
    CONTINUE_GAME("继续游戏"),
    PAY_ING("正在支付"),
    PAY_FAILURE("支付失败"),
    HJ_NOT_LOGIN("没有登录"),
    TOKEN_INVALID_REINIT("token失效，请重新初始化"),
    GET_AREACODES_SUCCESS("获取区号成功"),
    GET_AREACODES_FAILED("获取区号失败"),
    GET_VERIFICATIONCODE_SUCCESS("获取验证码成功"),
    GET_VERIFICAITIONCODE_FAILED("获取验证码失败"),
    GET_VERIFICAITIONCODE_MOBILE_INVALID("手机号无效"),
    GET_VERIFICAITIONCODE_FREQUENT_SMS("短信发送次数过多"),
    GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND("账号已绑定"),
    GET_VERIFICAITIONCODE_MOBILE_BE_BOUND("手机已绑定"),
    BIND_MOBILE_SUCCESS("绑定手机成功"),
    BIND_MOBILE_FAILED("绑定手机失败"),
    /**
     * The text here is the same as GET_VERIFICAITIONCODE_MOBILE_INVALID's, and the account/mobile
     * bound pairs below also share texts. Compare constants, not texts, to tell these cases apart.
     */
    BIND_MOBILE_MOBILE_INVALID("手机号无效"),
    BIND_MOBILE_VERIFACATION_INVALID("验证码无效"),
    BIND_MOBILE_ACCOUNT_HAS_BOUND("账号已绑定"),
    BIND_MOBILE_MOBILE_BE_BOUND("手机已绑定"),
    REALNAME_AUTHENRICATION_FAILED("实名认证失败"),
    SUB_CHANNEL_CALLBACK("子渠道回调");

    private final String text;

    HJResultCode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
