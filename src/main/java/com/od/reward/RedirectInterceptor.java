/*
 * OkHttp interceptor that follows a 307 reply once by resending the request to a fixed host plus
 * the Location path; other replies pass through unchanged.
 */
package com.od.reward;

import com.od.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Only one redirect is followed, so a second 307 goes back to the caller as it is.
        if (response.code() == 307) {
            String location = response.headers().get("Location");
            Logger.warn("重定向地址：", "location = " + location);
            Request redirected = request.newBuilder()
                    .url("https://api.service.example".concat(location)).build();
            // The first response must be closed before the request is sent again.
            response.close();
            response = chain.proceed(redirected);
        }
        return response;
    }
}
