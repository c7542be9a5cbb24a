/*
 * Called by the game once its own interstitial closes, as AdAdapter requires.
 */
package game.happy.sdk;

public interface InterCallback {
    void showNextInter();
}
