/*
 * Carries a result code alongside the user-facing message; the one-argument constructor uses
 * ResultCode.Failure.code.
 */
package com.talraria.talraria.api.http;

/**
 * 请求异常，getMessage() 为提示给用户的信息
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiException(String msg) {
        this(ResultCode.Failure.code, msg);
    }

    public int getCode() {
        return code;
    }
}
