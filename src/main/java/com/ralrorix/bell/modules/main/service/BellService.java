/*
 * Wraps the ringtone web API. Each method builds a JSON body, passes it through getSignValue, and
 * hands it with an endpoint and a response handler to a BaseService request helper. The inner
 * handlers turn each JSON record into a BellInfo or BellCategory, which BellListAdapter and
 * BellCategoryListAdapter then display. Every method declares throws Exception, so request and
 * parse failures reach the caller.
 */
package com.ralrorix.bell.modules.main.service;

import com.ralrorix.bell.model.BellCategory;
import com.ralrorix.bell.model.BellInfo;
import com.ralrorix.bell.model.BellQueryParam;
import com.ralrorix.bell.services.BaseEntityJsonResponseHandler;
import com.ralrorix.bell.services.BaseService;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BellService extends BaseService {

    /**
     * Sends a GET to the caller's URL with an empty parameter map and no getSignValue step. The
     * method returns nothing, so any parsed result is not passed back.
     */
    public void getClickCount(String url) throws Exception{
        sendGetRequest(url, new HashMap<>(), new BellInfoJsonResponseHandler());
    }

    /**
     * The collection record id goes in the signed body under the key Id.
     */
    public void deleteCollection(String collectionId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Id", collectionId);
        sendPostRequest("https://api.ringtones.example/lingsheng-deleteCollectionBell.html", getSignValue(jsonObject), new BellService.BellInfoJsonResponseHandler());
    }

    /**
     * Only paging is sent, and the records are read from the RecordSet node by
     * CollectionBellInfoJsonResponseHandler.
     */
    public DataSet<BellInfo> queryCollectionList(Paging paging) throws Exception {
        JSONObject jsonObject = new JSONObject();
        appendPagingParam(jsonObject, paging);
        return queryDataSetWithoutCache("https://api.ringtones.example/lingsheng-queryCollectionBellList.html", getSignValue(jsonObject), new CollectionBellInfoJsonResponseHandler());
    }

    /**
     * The bell id is sent through the no-cache detail helper, and nothing is returned to the
     * caller.
     */
    public void saveBellInfo(String bellId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bellId", bellId);
        getDetailWithoutCache("https://api.ringtones.example/lingsheng-saveBellInfo.html", getSignValue(jsonObject), new BellService.BellInfoJsonResponseHandler());
    }

    public DataSet<BellInfo> queryBellList(BellQueryParam queryParam) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // A non-empty category id is sent instead of the type, so the two filters never go
        // together. For example, category "7" sends category_id and no type.
        if (StringUtils.isNotEmpty(StringUtils.parseEmpty(queryParam.getCategoryId()))) {
            jsonObject.put("category_id", String.valueOf(queryParam.getCategoryId()));
        } else {
            jsonObject.put("type", String.valueOf(queryParam.getType()));
        }
        // The keyword is added in both branches.
        jsonObject.put("keyword", queryParam.getKeyWord());
        appendPagingParam(jsonObject, queryParam.getPaging());
        return queryDataSetWithoutCache("https://api.ringtones.example/lingsheng-queryBellList.html", getSignValue(jsonObject), new BellInfoJsonResponseHandler());
    }

    public List<BellCategory> queryCategoryList() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The body starts as an empty JSON object before signing.
        return query("https://api.ringtones.example/lingsheng-queryBellCategoryList.html", getSignValue(jsonObject), new BellCategoryJsonResponseHandler(), 0);
    }

    /**
     * Maps one bell record to a BellInfo. optString yields an empty string for a missing key, so
     * an absent BellTime or PlayCount reaches BellListAdapter as empty text, which it shows
     * unchanged.
     */
    public class BellInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<BellInfo> {

        @Override
        protected BellInfo parse(JSONObject jsonObject) throws Exception {
            BellInfo bellInfo = new BellInfo();
            bellInfo.setId(jsonObject.optString("Id"));
            bellInfo.setBellName(jsonObject.optString("BellName"));
            bellInfo.setSingerName(jsonObject.optString("SingerName"));
            bellInfo.setBellTime(jsonObject.optString("BellTime"));
            bellInfo.setBellUrl(jsonObject.optString("BellUrl"));
            bellInfo.setPlayCount(jsonObject.optString("PlayCount"));
            bellInfo.setBellClickUrl(jsonObject.optString("BellClickUrl"));
            return bellInfo;
        }
    }

    public class CollectionBellInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<BellInfo> {

        /**
         * Collection responses keep their records under RecordSet. The field mapping below matches
         * BellInfoJsonResponseHandler.
         */
        @Override
        protected String getRecordsetNodeName() {
            return "RecordSet";
        }

        @Override
        protected BellInfo parse(JSONObject jsonObject) throws Exception {
            BellInfo bellInfo = new BellInfo();
            bellInfo.setId(jsonObject.optString("Id"));
            bellInfo.setBellName(jsonObject.optString("BellName"));
            bellInfo.setSingerName(jsonObject.optString("SingerName"));
            bellInfo.setBellTime(jsonObject.optString("BellTime"));
            bellInfo.setBellUrl(jsonObject.optString("BellUrl"));
            bellInfo.setPlayCount(jsonObject.optString("PlayCount"));
            bellInfo.setBellClickUrl(jsonObject.optString("BellClickUrl"));
            return bellInfo;
        }
    }

    /**
     * Maps one category record to a BellCategory with its name, image URL and id; missing keys
     * become empty strings.
     */
    public class BellCategoryJsonResponseHandler extends BaseEntityJsonResponseHandler<BellCategory> {

        @Override
        protected BellCategory parse(JSONObject jsonObject) throws Exception {
            BellCategory bellCategory = new BellCategory();
            bellCategory.setName(jsonObject.optString("Name"));
            bellCategory.setCategoryImgUrl(jsonObject.optString("CategoryImgUrl"));
            bellCategory.setId(jsonObject.optString("Id"));
            return bellCategory;
        }
    }

}
