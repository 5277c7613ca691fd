/*
 * Part of the replacement of the app's backend used for running and testing here: the result
 * codes it answers with, the same numbers and texts as the app's api/http/ResultCode.
 */
package portal;

enum Code {
    Success(0, "成功"),
    Failure(1, "系统异常"),
    InvalidCommand(2, "无效的命令"),
    ParameterError(4, "参数不正确"),
    NotRegister(6, "用户未注册"),
    NotLogin(7, "用户未登录"),
    PasswordError(10, "密码错误"),
    CodeMinuteLimit(11, "同一个手机号码每1分钟只能发送1次验证码"),
    CodeError(13, "验证码错误"),
    CodeExceed(14, "验证码已过期或失效"),
    MobileIsExists(15, "手机号码已注册"),
    LoginNameIsExists(16, "登录名称已注册"),
    NameIsExists(17, "昵称已注册"),
    LoginNameUpdateOnce(18, "登录名称只能设置一次"),
    ImageFormatError(20, "上传文件格式不支持，只支持以下格式：gif、jpg、png以及bmp"),
    OpenIdIsExists(21, "第三方帐号已注册"),
    AccessTokenWasExpired(22, "AccessToken已过期"),
    MobileHasOpenId(24, "手机号码已绑定过第三方帐号"),
    TopicNotExists(29, "帖子已不存在"),
    ReplyNotExists(30, "帖子的回复已不存在"),
    JokeNotExists(31, "段子已不存在"),
    StockNotExists(32, "股票帖子已不存在");

    final int code;
    final String msg;

    Code(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
