package com.ralrorix.bell.utils;

import android.content.Context;
import android.os.Handler;

import com.ralrorix.bell.widgets.MyOkhttp.RequestManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file through OkHttp; the callback hears of it on the UI thread.
 */
public class DownloadUtil {

    /**
     * Downloads url into dir/fileName, reporting progress, and hands the written file to
     * onReqSuccess, or the reason to onReqFailed.
     */
    public void onStart(Context context, String url, String dir, String fileName,
                        final RequestManager.ReqProgressCallBack<RandomAccessFile> callBack) {
        final Handler handler = new Handler(context.getMainLooper());
        final File file = new File(dir, fileName);
        RequestManager.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(handler, callBack, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code());
                    }
                    final long total = answer.body().contentLength();
                    out.setLength(0);
                    InputStream in = answer.body().byteStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        final long current = out.getFilePointer();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProgress(total, current);
                            }
                        });
                    }
                    final RandomAccessFile result = out;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    failed(handler, callBack, e.toString());
                }
            }
        });
    }

    private void failed(Handler handler, final RequestManager.ReqProgressCallBack<RandomAccessFile> callBack, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }
}
