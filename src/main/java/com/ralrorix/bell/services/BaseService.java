package com.ralrorix.bell.services;

import com.ralrorix.bell.widgets.MyOkhttp.RequestManager;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.core.android.rpc.exception.RpcException;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests through OkHttp and reads the answers with a
 * BaseEntityJsonResponseHandler.
 */
public class BaseService {

    public static final String HOST = "https://api.ringtones.example";
    /**
     * A Java system property that, when set, replaces HOST in every request, so that runs and tests
     * reach the stand-in on this machine, e.g. -Dringtone.server=http://127.0.0.1:8080.
     */
    public static final String HOST_PROPERTY = "ringtone.server";

    private static String resolve(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && url.startsWith(HOST)) {
            return host + url.substring(HOST.length());
        }
        return url;
    }

    private String execute(Request request) throws RpcException {
        try (Response response = RequestManager.getClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new RpcException("无法访问服务器,请检查网络状态!", e);
        }
    }

    protected <T> T sendGetRequest(String url, Map<String, String> params, BaseEntityJsonResponseHandler<T> handler) throws RpcException {
        HttpUrl.Builder builder = HttpUrl.get(resolve(url)).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return handler.parseEntity(execute(new Request.Builder().url(builder.build()).build()));
    }

    private String post(String url, Map<String, String> params) throws RpcException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return execute(new Request.Builder().url(resolve(url)).post(body.build()).build());
    }

    protected <T> T sendPostRequest(String url, Map<String, String> params, BaseEntityJsonResponseHandler<T> handler) throws RpcException {
        return handler.parseEntity(post(url, params));
    }

    protected <T> T getDetailWithoutCache(String url, Map<String, String> params, BaseEntityJsonResponseHandler<T> handler) throws RpcException {
        return sendPostRequest(url, params, handler);
    }

    protected <T> DataSet<T> queryDataSetWithoutCache(String url, Map<String, String> params, BaseEntityJsonResponseHandler<T> handler) throws RpcException {
        return handler.parseDataSet(post(url, params));
    }

    /**
     * The records of the answer as a list. cacheTime is how long an answer may be reused; this
     * build keeps no cache, so every call asks the server.
     */
    protected <T> List<T> query(String url, Map<String, String> params, BaseEntityJsonResponseHandler<T> handler, int cacheTime) throws RpcException {
        return handler.parseDataSet(post(url, params)).getRecords();
    }

    protected void appendPagingParam(JSONObject jsonObject, Paging paging) throws Exception {
        jsonObject.put("page", paging.getPage());
        jsonObject.put("pageSize", paging.getPageSize());
    }

    /**
     * The request's parameters: those of jsonObject and a timestamp, signed by "sign", the MD5 of
     * all of them sorted by key and joined as key=value with "&".
     */
    protected Map<String, String> getSignValue(JSONObject jsonObject) throws Exception {
        Map<String, String> params = new TreeMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, jsonObject.getString(key));
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        params.put("sign", String.format("%032x", new BigInteger(1, digest)));
        return params;
    }
}
