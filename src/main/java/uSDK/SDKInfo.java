/*
 * Named settings for one SDK: public APPID and SDKNAME fields, plus a key map in which a repeated
 * key overwrites the old value and an unknown key reads as null.
 */
package uSDK;

import java.util.HashMap;

/**
 * 第三方 SDK 的配置
 */
public class SDKInfo {
    public String APPID;
    public String SDKNAME;
    private final HashMap<String, String> dataInfo = new HashMap<>();

    public void setDataInfo(String key, String value) {
        dataInfo.put(key, value);
    }

    public String getDataInfo(String key) {
        return dataInfo.get(key);
    }
}
