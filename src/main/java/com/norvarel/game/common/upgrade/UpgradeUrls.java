/*
 * Builds the upgrade check address from a host chosen by the debug flag plus
 * GameConstants.baseVersion, once, when the class loads.
 */
package com.norvarel.game.common.upgrade;

import com.norvarel.game.common.GameConstants;
import com.norvarel.game.common.base.BaseApplication;

public class UpgradeUrls {

    public static final String BASE_URL = BaseApplication.isDebug() ?
            "http://test.upgrade-api.example" : "https://upgrade-api.example";

    public static String UPGRADE_URL = BASE_URL + "/app/update/" + GameConstants.baseVersion;

}
