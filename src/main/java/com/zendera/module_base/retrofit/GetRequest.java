package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.a.f;
import retrofit2.a.u;
import retrofit2.a.y;
import retrofit2.b_2;

/**
 * The reply comes back raw as ResponseBody, for Subscriber.setData to parse.
 */
public interface GetRequest {

    /**
     * GET
     */
    @f
    b_2<ResponseBody> getUrl(@y String url, @u Map<String, Object> map);

}
