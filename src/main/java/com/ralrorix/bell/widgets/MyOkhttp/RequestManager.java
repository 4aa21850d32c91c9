package com.ralrorix.bell.widgets.MyOkhttp;

import okhttp3.OkHttpClient;

/**
 * 类描述：OkHttp 的共用客户端
 */
public class RequestManager {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * A download's callback, that also hears how far it got.
     */
    public interface ReqProgressCallBack<T> extends ReqCallBack<T> {
        void onProgress(long total, long current);

        void onStopDownload(long total, long current);
    }
}
