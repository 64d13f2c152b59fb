/*
 * Retrofit endpoints for multipart upload and file download; each call passes its own URL through
 * @Url.
 */
package com.zendera.module_base.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import retrofit2.Call;

public interface FileRequest {

    /**
     * 文件上传
     */
    @Multipart
    @POST
    Call<ResponseBody> postFile(@Url String url, @Part List<MultipartBody.Part> body);

    /**
     * 文件下载
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);
}
