/*
 * Receives the floating menu's clicks: the ball tap and one call per item.
 */
package game.happy.afloat;

public interface Listener {
    void onClickBtnUser();

    void onClickMoreGame();

    void onClickYinSi();

    void onClickKeFu();
}
