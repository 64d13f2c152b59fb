package com.zendera.module_base.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.a.f;
import retrofit2.a.l;
import retrofit2.a.o;
import retrofit2.a.q;
import retrofit2.a.w;
import retrofit2.a.y;
import retrofit2.b_2;

/**
 * No path sits in the annotations, so each call takes its address from url. The reply comes back
 * as a raw ResponseBody.
 */
public interface FileRequest {

    /**
     * 文件上传
     */
    @l
    @o
    b_2<ResponseBody> postFile(@y String url, @q List<MultipartBody.Part> body);

    /**
     * 文件下载
     */
    @f
    @w
    b_2<ResponseBody> download(@y String url);
}
