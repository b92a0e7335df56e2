/*
 * Retrofit interface for a streamed GET to a full URL. A Range value such as "bytes=100-" lets a
 * download resume from an offset.
 */
package com.sylelix.drawing.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpDownService {
    @Streaming//大文件须使用
    @GET
    //下载 参数:1.分段指示符  2.下载地址
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
