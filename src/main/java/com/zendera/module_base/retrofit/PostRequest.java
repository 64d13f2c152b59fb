package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.a.d;
import retrofit2.a.e;
import retrofit2.a.o;
import retrofit2.a.y;
import retrofit2.b_2;

/**
 * Key-value post; the address comes from url on each call, and the reply is raw.
 */
public interface PostRequest {

    /**
     * POST key-value
     */
    @e
    @o
    b_2<ResponseBody> postMap(@y String url, @d Map<String, Object> map);

}
