/*
 * Every answer first passes through read, which checks that it is JSON and that Code is 0.
 * parseEntity then gives the root to parse, while parseDataSet gives it each element of the
 * records array and fills Total. A failure in either step surfaces as an RpcException, which
 * BaseActivity.executeTask hands to handleRpcException.
 */
package com.ralrorix.bell.services;

import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.rpc.exception.RpcException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's answers: {"Code":0, ...} on success, else its "Message" is raised as an
 * RpcException. parse turns one JSON record into a T.
 */
public abstract class BaseEntityJsonResponseHandler<T> {

    /**
     * The message of every RpcException raised for a body or record that cannot be read.
     */
    private static final String UNREADABLE = "服务器返回的数据无法解析";

    protected abstract T parse(JSONObject jsonObject) throws Exception;

    /**
     * The node that holds a list's records.
     */
    protected String getRecordsetNodeName() {
        // Subclasses override this when the list sits under another key.
        return "Records";
    }

    private JSONObject read(String body) throws RpcException {
        JSONObject root;
        try {
            root = new JSONObject(body);
        } catch (Exception e) {
            throw new RpcException(UNREADABLE, e);
        }
        // A missing Code counts as -1 and fails. For example, {"Code":3,"Message":"x"} raises
        // RpcException("x"); without a Message, the fixed fallback text is used.
        if (root.optInt("Code", -1) != 0) {
            throw new RpcException(root.optString("Message", "服务器错误"));
        }
        return root;
    }

    T parseEntity(String body) throws RpcException {
        JSONObject root = read(body);
        try {
            return parse(root);
        } catch (Exception e) {
            throw new RpcException(UNREADABLE, e);
        }
    }

    DataSet<T> parseDataSet(String body) throws RpcException {
        JSONObject root = read(body);
        DataSet<T> dataSet = new DataSet<>();
        try {
            // getJSONArray throws when the node is missing, and that failure becomes an
            // RpcException.
            JSONArray records = root.getJSONArray(getRecordsetNodeName());
            for (int i = 0; i < records.length(); i++) {
                dataSet.getRecords().add(parse(records.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new RpcException(UNREADABLE, e);
        }
        // Total defaults to the number of records read, for example 5 when 5 records came with no
        // Total.
        dataSet.setTotal(root.optInt("Total", dataSet.getRecords().size()));
        return dataSet;
    }
}
