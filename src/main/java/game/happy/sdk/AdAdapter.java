package game.happy.sdk;

/**
 * 游戏自己实现的广告，交给 SDKHelper.initSDKHelper
 */
public interface AdAdapter {
    /**
     * @return true 表示已自己展示banner
     */
    boolean showBannerAd();

    /**
     * @return true 表示已自己展示插屏，关闭后调用 callback.showNextInter()
     */
    boolean showInterAd(InterCallback callback);
}
