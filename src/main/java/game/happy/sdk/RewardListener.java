/*
 * Outcome callback with one method for success and one for failure.
 */
package game.happy.sdk;

public interface RewardListener {
    void success();

    void failed();
}
