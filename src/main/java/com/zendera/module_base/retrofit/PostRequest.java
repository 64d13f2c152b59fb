/*
 * Retrofit POST to a caller-given URL; each map entry becomes one form-urlencoded field of the
 * body.
 */
package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

public interface PostRequest {

    /**
     * POST key-value
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String url, @FieldMap Map<String, Object> map);

}
