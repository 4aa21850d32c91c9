/*
 * Sends the ad place as the only parameter, passed through getSignValue. Once the Code check
 * passes, the nested handler turns the answer into an AdTypeInfo.
 */
package com.ralrorix.bell.modules.app.activity;

import com.ralrorix.bell.model.AdTypeInfo;
import com.ralrorix.bell.services.BaseEntityJsonResponseHandler;
import com.ralrorix.bell.services.BaseService;

import org.json.JSONObject;

public class ADSplashService extends BaseService {

    /**
     * Which ad the ad service wants shown at the given place.
     */
    public AdTypeInfo getAdTypeInfo(int type) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The type goes out as a string, for example 2 as "2".
        jsonObject.put("type", String.valueOf(type));
        return getDetailWithoutCache("https://api.ringtones.example/lingsheng-getAdType.html", getSignValue(jsonObject), new AdTypeInfoJsonResponseHandler());
    }

    /**
     * parseEntity gives this handler the whole answer object, so it reads Record from the root.
     */
    public class AdTypeInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<AdTypeInfo> {

        @Override
        protected AdTypeInfo parse(JSONObject jsonObject) throws Exception {
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            // Record is optional; when it is absent, the returned AdTypeInfo has a null record,
            // which callers must check.
            JSONObject recordJson = jsonObject.optJSONObject("Record");
            if (recordJson != null) {
                AdTypeInfo.Record record = new AdTypeInfo.Record();
                // optInt yields 0 when AdType is missing or not numeric.
                record.setAdtype(recordJson.optInt("AdType"));
                adTypeInfo.setRecord(record);
            }
            return adTypeInfo;
        }
    }
}
