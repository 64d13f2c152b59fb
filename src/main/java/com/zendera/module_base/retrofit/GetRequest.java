/*
 * Retrofit GET to a caller-given URL; each map entry becomes a query parameter, and Retrofit
 * rejects null values.
 */
package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.Call;

public interface GetRequest {

    /**
     * GET
     */
    @GET
    Call<ResponseBody> getUrl(@Url String url, @QueryMap Map<String, Object> map);

}
