/*
 * Builds the request parameters for the app's HTTP calls on top of HttpParams. Each constructor
 * ends in the four-argument one. That constructor copies any given params and adds a fixed "v"
 * query value and the optional "m" and "c" query values. Unless disabled, it then adds a common
 * set: a bearer Authorization header, platform, user and device query values, and device, channel,
 * network and version fields. refresh adds the common set again, and isParamServiceForCacheKey
 * returns false for a few of these keys.
 */
package com.belrarel.app;

import com.belrarel.app.user.UserManager;
import com.jalrera.library.task.http.HttpParams;
import com.jalrera.library.util.DisplayUtils;
import com.jalrera.library.util.NetworkUtils;

public class GyqParams extends HttpParams {

    private static final int APP_ID = 1;
    private boolean mShouldAddCommonParams;
    private String mClassName;
    private String mFuncName;

    /**
     * Goes through the three-argument constructor, so common parameters are added here as well.
     */
    public GyqParams(String className, String funcName) {
        this(null, className, funcName);
        this.mClassName = className;
        this.mFuncName = funcName;
    }

    /**
     * Wraps existing params with no "m" or "c" value and with common parameters turned on.
     */
    public GyqParams(HttpParams params) {
        this(params, null, null, true);
    }

    public GyqParams(HttpParams params, String className, String funcName) {
        this(params, className, funcName, true);
        this.mClassName = className;
        this.mFuncName = funcName;
    }

    public GyqParams(HttpParams params, String className, String funcName, boolean shouldAddCommonParams) {
        super(params);
        this.mShouldAddCommonParams = shouldAddCommonParams;
        this.mClassName = className;
        this.mFuncName = funcName;
        // Added to every instance, whether or not common parameters are turned on.
        put("v", "v1.0.5", Type.GET);
        if (className != null) {
            put("m", className, Type.GET);
        }
        if (funcName != null) {
            put("c", funcName, Type.GET);
        }

        if (mShouldAddCommonParams) {
            addCommonParams(className, funcName);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after the base refresh, so the token, user id and network type are read again at
        // refresh time.
        if (mShouldAddCommonParams) {
            addCommonParams(mClassName, mFuncName);
        }
    }

    private void addCommonParams(String className, String funcName) {
        put("Authorization", "Bearer " + UserManager.getToken(), Type.HEADER);

        // Url params
        put("platform", "" + APP_ID, Type.GET);
        put("userid", UserManager.getUserId(), Type.GET);
        put("deviceid", DisplayUtils.getDeviceId(GyqApplication.getInstance()), Type.GET);

        GyqApplication app = GyqApplication.getInstance();
        put("UserId", UserManager.getUserId());
        put("DeviceId", DisplayUtils.getDeviceId(app));
        put("IMEI", DisplayUtils.getImei(app));
        put("Channel", GyqApplication.getChannel());
        put("NetworkType", NetworkUtils.getNetworkType(app));
        put("Operator", DisplayUtils.getOperator(app));
        put("VersionCode", com.jalrera.library.util.AppInfoUtils.getVersionCode(app));
        put("VersionName", com.jalrera.library.util.AppInfoUtils.getVersionName(app));
        put("Platform", "" + APP_ID);
    }

    @Override
    protected boolean isParamServiceForCacheKey(String key) {
        // Version, network, operator and channel keys answer false here. Every other key is left
        // to the base class.
        switch (key) {
            case "v":
            case "VersionCode":
            case "VersionName":
            case "NetworkType":
            case "Operator":
            case "Channel":
                return false;
            default:
                return super.isParamServiceForCacheKey(key);
        }
    }
}
