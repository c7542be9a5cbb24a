/*
 * Click callback for the floating video button.
 */
package game.happy.sdk;

public interface Listener {
    void onClicked();
}
