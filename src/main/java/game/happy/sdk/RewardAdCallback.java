/*
 * Game-side result of showVideoAd, either success or failure.
 */
package game.happy.sdk;

public interface RewardAdCallback {
    void onRewardSuccess();

    void onRewardFailed();
}
