/*
 * Asks the server for its newest version with an empty parameter object. The nested handler maps
 * the answer's top-level fields to a VersionInfo.
 */
package com.ralrorix.bell.modules.user.service;

import com.ralrorix.bell.model.VersionInfo;
import com.ralrorix.bell.services.BaseEntityJsonResponseHandler;
import com.ralrorix.bell.services.BaseService;

import org.json.JSONObject;

public class VersionService extends BaseService {

    /**
     * The newest version that the server offers.
     */
    public VersionInfo getNewVersionInfo() throws Exception {
        // No parameters are needed, but the empty object still goes through getSignValue.
        JSONObject jsonObject = new JSONObject();
        return getDetailWithoutCache("https://api.ringtones.example/lingsheng-getNewVersion.html", getSignValue(jsonObject), new VersionInfoJsonResponseHandler());
    }

    public class VersionInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<VersionInfo> {

        /**
         * Reads the fields from the answer's root, which parseEntity passes in once Code is 0.
         */
        @Override
        protected VersionInfo parse(JSONObject jsonObject) throws Exception {
            VersionInfo versionInfo = new VersionInfo();
            // Each opt call falls back instead of throwing, giving 0, false or an empty string, so
            // a sparse answer still yields a VersionInfo.
            versionInfo.setVersionCode(jsonObject.optInt("VersionCode"));
            versionInfo.setForce(jsonObject.optBoolean("Force"));
            versionInfo.setUpgradePoint(jsonObject.optString("UpgradePoint"));
            versionInfo.setApkUrl(jsonObject.optString("ApkUrl"));
            return versionInfo;
        }
    }
}
