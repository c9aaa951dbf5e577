/*
 * Registers fixed configuration for the WeChat, Alipay and Kuaishou SDKs in a static map keyed by
 * SDKType text. initConfigs fills the map only once, guarded by isInit, and getConfig looks
 * entries up by that text. initConfigs must run before getConfig returns anything.
 */
package uSDK;

import java.util.HashMap;

/**
 * 请勿修改
 */
public class SDKConfigs {
    private  static boolean isInit;
    private static HashMap<String, SDKInfo> sdk_map = new HashMap<>();

    public static void initConfigs() {
        if (isInit) {
            return;
        }
        isInit = true;
        SDKInfo info;

        //微信SDK配置
        info = createConfig(SDKType.WECHAT.getText());
        info.APPID = "YOUR_WECHAT_APP_ID";
        info.setDataInfo("state", "");

        //支付宝SDK配置
        info = createConfig(SDKType.ALIPAY.getText());
        info.APPID = "YOUR_ALIPAY_APP_ID";
        info.setDataInfo("PID", "YOUR_ALIPAY_PID");
        info.setDataInfo("PKey", "YOUR_ALIPAY_PRIVATE_KEY");


        //快手SDK配置
        info = createConfig(SDKType.KSSDK.getText());
        info.APPID = "YOUR_KSSDK_APP_KEY";//快手sdk后台获取的appKey
        info.setDataInfo("compId", "YOUR_KSSDK_COMP_ID");//公司的id
    }

    private static SDKInfo createConfig(String sdkname) {
		SDKInfo info = new SDKInfo();
		info.SDKNAME = sdkname;
		// Registering a name that is already present replaces the earlier SDKInfo.
		sdk_map.put(sdkname, info);
		return info;
	}

    /**
     * Returns null before initConfigs has run, or for an unregistered name.
     */
    public static SDKInfo getConfig(String sdkname) {
		return sdk_map.get(sdkname);
	}
}
