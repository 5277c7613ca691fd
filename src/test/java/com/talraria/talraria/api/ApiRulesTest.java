/*
 * Checks how MyCallback turns Retrofit outcomes into ApiException codes and messages, and how
 * ApiManager toasts a server result code. The anonymous callback appends each doFailure exception,
 * and a null for each doSuccess, to one list. List positions therefore line up with the order of
 * the calls made. The Retrofit Call argument is passed as null throughout, and no request is sent.
 */
package com.talraria.talraria.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    /**
     * In call order: an ApiException for each failure, a null for each success.
     */
    private final List<ApiException> failures = new ArrayList<>();
    private final MyCallback<ApiResult<String>> callback = new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(Response<ApiResult<String>> response) {
            failures.add(null);
        }

        @Override
        public void doFailure(ApiException e) {
            failures.add(e);
        }
    };

    @Test
    public void failuresMapToTheClientResultCodes() {
        // The order of these seven calls fixes the list indexes checked against the codes array
        // below.
        callback.onFailure(null, new SocketTimeoutException());
        callback.onFailure(null, new ConnectException());
        callback.onFailure(null, new UnknownHostException());
        callback.onFailure(null, new JsonParseException(null, "bad"));
        callback.onFailure(null, new IOException("reset"));
        // An HTTP 500 error response is expected to reach doFailure.
        callback.onResponse(null, Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "")));
        // A 204 success is also expected to reach doFailure, unlike the plain 200 success further
        // down.
        callback.onResponse(null, Response.success(204, new ApiResult<>()));

        // By position: timeout 1001, connect 1002, unknown host 1003, JSON parse 1004, any other
        // IOException 1000, and 1 for both responses.
        int[] codes = {1001, 1002, 1003, 1004, 1000, 1, 1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], failures.get(i).getCode());
        }
        assertEquals("数据解析错误", failures.get(3).getMessage());
        // Any other exception gets a fixed prefix followed by its own message, here "reset".
        assertEquals("客户端其他异常:reset", failures.get(4).getMessage());

        // A default 200 success reaches doSuccess, which stores null at index 7.
        callback.onResponse(null, Response.success(new ApiResult<>()));
        assertEquals(null, failures.get(7));
    }

    @Test
    public void resultCodesShowTheirTextWithTheServersMessage() {
        // A known code shows its own text, then a colon, then the server's msg.
        ApiManager.doApiResultException(RuntimeEnvironment.getApplication(), result(ResultCode.PasswordError.code, "旧密码不对"));
        assertEquals("密码错误:旧密码不对", ShadowToast.getTextOfLatestToast());
        // With a null msg, the known code's text still ends in a bare colon.
        ApiManager.doApiResultException(RuntimeEnvironment.getApplication(), result(ResultCode.JokeNotExists.code, null));
        assertEquals("段子已不存在:", ShadowToast.getTextOfLatestToast());
        // Code 99 has no text of its own, so the server's msg is shown alone.
        ApiManager.doApiResultException(RuntimeEnvironment.getApplication(), result(99, "别的错误"));
        assertEquals("别的错误", ShadowToast.getTextOfLatestToast());
        // An empty msg falls back to the generic unknown-error text.
        ApiManager.doApiResultException(RuntimeEnvironment.getApplication(), result(99, ""));
        assertEquals("系统未知异常", ShadowToast.getTextOfLatestToast());
    }

    private static ApiResult<String> result(int code, String msg) {
        ApiResult<String> result = new ApiResult<>();
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }
}
