/*
 * Three SDK kinds, each tied to the lowercase name getText returns.
 */
package uSDK;

public enum SDKType {
    WECHAT("wechat"), ALIPAY("alipay"), KSSDK("kssdk");

    private final String text;

    SDKType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
