/*
 * 替身（stand-in）：vivo 广告 SDK 封装的回调接口。真实的 SDK 是广告服务，不在此重建。
 */
package com.qyg.vivoad;

public interface AdCallback {
    void showSuccess();

    void close();

    void showFailed(String message);

    void videoReward();
}
