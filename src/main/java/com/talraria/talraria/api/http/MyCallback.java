/*
 * Turns Retrofit's two callbacks into two abstract hooks. onResponse sends HTTP 200 replies to
 * doSuccess and every other status to doFailure. onFailure maps network and parsing exceptions to
 * an ApiException that carries a ResultCode code and message. Subclasses implement only doSuccess
 * and doFailure.
 */
package com.talraria.talraria.api.http;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于封装回调
 */
public abstract class MyCallback<T extends ApiResult> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only the raw status 200 counts as success, and the body is not inspected here; a 204 or
        // 404 goes to doFailure with Failure's code 1 and the raw response text.
        if (response.raw().code() == 200) {
            doSuccess(response);
        } else {
            doFailure(new ApiException(ResultCode.Failure.code, "响应错误：" + response.raw().toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // The first matching type picks the code, so a SocketTimeoutException gives 1001. Anything
        // unmatched falls through to ClientError 1000 with the throwable's message appended, which
        // reads ":null" when there is no message.
        if (throwable instanceof SocketTimeoutException) {
            doFailure(new ApiException(ResultCode.TimeOut.code, ResultCode.TimeOut.msg + "=http://api.service.example/"));
        } else if (throwable instanceof ConnectException) {
            doFailure(new ApiException(ResultCode.UnConnected.code, ResultCode.UnConnected.msg + "=http://api.service.example/"));
        } else if (throwable instanceof UnknownHostException) {
            doFailure(new ApiException(ResultCode.UnknownHost.code, ResultCode.UnknownHost.msg + "=http://api.service.example/"));
        } else if (throwable instanceof JsonProcessingException) {
            doFailure(new ApiException(ResultCode.MalformedJson.code, ResultCode.MalformedJson.msg));
        } else {
            String msg = throwable.getMessage();
            doFailure(new ApiException(ResultCode.ClientError.code, ResultCode.ClientError.msg + ":" + msg));
        }
    }

    /**
     * 执行正常请求响应结果
     *
     * @param response 响应
     */
    public abstract void doSuccess(Response<T> response);

    /**
     * 执行异常请求结果
     *
     * @param e 异常信息
     */
    public abstract void doFailure(ApiException e);
}
