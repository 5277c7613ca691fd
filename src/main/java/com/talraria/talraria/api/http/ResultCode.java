/*
 * Lists the result codes. Each constant pairs a numeric code with a display message, and a static
 * map resolves a numeric code back to its constant. Codes below 1000 run from 0 to 32, with 8 and
 * 28 unused. Codes 1000 to 1004 are the ones MyCallback builds for local timeout, connection, host
 * and JSON-parsing failures.
 */
package com.talraria.talraria.api.http;

import java.util.HashMap;

/**
 * API返回错误码
 */
public enum ResultCode {
    Success(0, "成功"),
    Failure(1, "系统异常"),
    InvalidCommand(2, "无效的命令"),
    InvalidHandler(3, "未能处理命令"),
    ParameterError(4, "参数不正确"),
    LoginFailure(5, "登录失败"),
    NotRegister(6, "用户未注册"),
    NotLogin(7, "用户未登录"),
    StatusClose(9, "用户已停用"),
    PasswordError(10, "密码错误"),
    CodeMinuteLimit(11, "同一个手机号码每1分钟只能发送1次验证码"),
    CodeHourLimit(12, "同一个手机号码每1小时累计只能发送7次验证码"),
    CodeError(13, "验证码错误"),
    CodeExceed(14, "验证码已过期或失效"),
    MobileIsExists(15, "手机号码已注册"),
    LoginNameIsExists(16, "登录名称已注册"),
    NameIsExists(17, "昵称已注册"),
    LoginNameUpdateOnce(18, "登录名称只能设置一次"),
    FieldLengthError(19, "字段长度错误"),
    ImageFormatError(20, "上传文件格式不支持，只支持以下格式：gif、jpg、png以及bmp"),
    OpenIdIsExists(21, "第三方帐号已注册"),
    AccessTokenWasExpired(22, "AccessToken已过期"),
    RefreshTokenWasExpired(23, "RefreshToken已过期"),
    MobileHasOpenId(24, "手机号码已绑定过第三方帐号"),
    AtMaxLimit(25, "@用户不能超过10人"),
    JsonError(26, "Json格式错误"),
    PublishLimitError(27, "频繁发贴"),
    TopicNotExists(29, "帖子已不存在"),
    ReplyNotExists(30, "帖子的回复已不存在"),
    JokeNotExists(31, "段子已不存在"),
    /**
     * These client codes are declared before StockNotExists (32), so declaration order and
     * ordinal() do not follow numeric order. Match on code or go through map instead.
     */
    ClientError(1000, "客户端其他异常"),
    TimeOut(1001, "网络连接超时，请检查您的网络状态，稍后重试"),
    UnConnected(1002, "网络连接异常，请检查您的网络状态"),
    UnknownHost(1003, "主机连接异常，请检查服务器IP设置"),
    MalformedJson(1004, "数据解析错误"),
    StockNotExists(32, "股票帖子已不存在");

    /**
     * Keyed by code, so map.get returns null for a value with no constant, such as 8 or 28. It is
     * a public, mutable static field, so code outside the enum can change it too.
     */
    public static HashMap<Integer, ResultCode> map = new HashMap<Integer, ResultCode>();

    static {
        // Enum constants are constructed before this static block runs, so every code field is
        // already set here. Entries are added by hand, one per constant, so a constant added to
        // the enum but not listed here cannot be found through map.
        map.put(Success.code, Success);
        map.put(Failure.code, Failure);
        map.put(InvalidCommand.code, InvalidCommand);
        map.put(InvalidHandler.code, InvalidHandler);
        map.put(ParameterError.code, ParameterError);
        map.put(LoginFailure.code, LoginFailure);
        map.put(NotRegister.code, NotRegister);
        map.put(NotLogin.code, NotLogin);
        map.put(StatusClose.code, StatusClose);
        map.put(PasswordError.code, PasswordError);
        map.put(CodeMinuteLimit.code, CodeMinuteLimit);
        map.put(CodeHourLimit.code, CodeHourLimit);
        map.put(CodeError.code, CodeError);
        map.put(CodeExceed.code, CodeExceed);
        map.put(MobileIsExists.code, MobileIsExists);
        map.put(LoginNameIsExists.code, LoginNameIsExists);
        map.put(NameIsExists.code, NameIsExists);
        map.put(LoginNameUpdateOnce.code, LoginNameUpdateOnce);
        map.put(FieldLengthError.code, FieldLengthError);
        map.put(ImageFormatError.code, ImageFormatError);
        map.put(OpenIdIsExists.code, OpenIdIsExists);
        map.put(AccessTokenWasExpired.code, AccessTokenWasExpired);
        map.put(RefreshTokenWasExpired.code, RefreshTokenWasExpired);
        map.put(MobileHasOpenId.code, MobileHasOpenId);
        map.put(AtMaxLimit.code, AtMaxLimit);
        map.put(JsonError.code, JsonError);
        map.put(PublishLimitError.code, PublishLimitError);
        map.put(TopicNotExists.code, TopicNotExists);
        map.put(ReplyNotExists.code, ReplyNotExists);
        map.put(JokeNotExists.code, JokeNotExists);
        map.put(StockNotExists.code, StockNotExists);
        map.put(ClientError.code, ClientError);
        map.put(TimeOut.code, TimeOut);
        map.put(UnConnected.code, UnConnected);
        map.put(UnknownHost.code, UnknownHost);
        map.put(MalformedJson.code, MalformedJson);
    }

    /**
     * Compared against codes from API replies and from MyCallback; msg is the text shown to the
     * user.
     */
    public final int code;
    public final String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
