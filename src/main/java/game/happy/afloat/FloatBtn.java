/*
 * Builds a floating control on an activity: a ☰ ball that shows and hides a vertical menu of up to
 * three text items, each passing its click to a Listener. One shared instance from getInstance
 * keeps the activity and the built view, so init must run before show, and show attaches the view
 * at most once through addFloatView. Placement is relative: position holds fractions of the
 * parent's free width and height, and place re-applies them after every layout and whenever
 * setFloatViewPosition changes the side.
 */
package game.happy.afloat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 悬浮球：点击展开菜单（更多游戏、隐私政策、联系客服）
 */
public class FloatBtn {
    /**
     * Menu labels (more games, privacy policy, contact support); the index doubles as the type
     * that the item's click handler dispatches on.
     */
    private static final String[] ITEMS = {"更多游戏", "隐私政策", "联系客服"};
    private static FloatBtn floatBtn;
    private Activity activity;
    private LinearLayout floatView;
    /**
     * Fractions {x, y} of the free space, starting at the left edge and 30% down. The listener
     * added in addFloatView keeps this same array, so later writes take effect on the next layout.
     */
    private final float[] position = {0, 0.3f};

    public static synchronized FloatBtn getInstance() {
        if (floatBtn == null) {
            floatBtn = new FloatBtn();
        }
        return floatBtn;
    }

    /**
     * The listener must not be null, because every click calls it without a check.
     */
    public void init(Activity activity, boolean showMoreGame, boolean showYinSi, boolean showKeFu, final Listener listener) {
        this.activity = activity;
        final LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setVisibility(View.GONE);
        // Indexed like ITEMS; entries left false are never created, so the menu holds only the
        // enabled items.
        boolean[] shows = {showMoreGame, showYinSi, showKeFu};
        for (int i = 0; i < ITEMS.length; i++) {
            if (shows[i]) {
                // Final copy of i for the anonymous listener, which cannot capture the changing
                // loop variable.
                final int type = i;
                TextView item = new TextView(activity);
                item.setText(ITEMS[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes first, then the callback for the item's type runs.
                        menu.setVisibility(View.GONE);
                        if (type == 0) {
                            listener.onClickMoreGame();
                        } else if (type == 1) {
                            listener.onClickYinSi();
                        } else {
                            listener.onClickKeFu();
                        }
                    }
                });
                menu.addView(item);
            }
        }
        TextView ball = new TextView(activity);
        ball.setText("☰");
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu; onClickBtnUser fires on every tap, whether it opens or closes
                // the menu.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                listener.onClickBtnUser();
            }
        });
        // A LinearLayout is horizontal by default, so the ball sits to the left of the menu.
        floatView = new LinearLayout(activity);
        floatView.addView(ball);
        floatView.addView(menu);
    }

    public void show() {
        // Does nothing before init, since floatView is still null, and does nothing once the view
        // has a parent, so it cannot be added twice.
        if (floatView != null && floatView.getParent() == null) {
            addFloatView(activity, floatView, position);
        }
    }

    /**
     * 悬浮球靠近那一侧，0为左边，1为右边
     */
    public void setFloatViewPosition(float left) {
        // Only x changes. Before show, place does nothing because the view has no parent, but the
        // stored value is used on the first layout.
        position[0] = left;
        place(floatView, position);
    }

    /**
     * 把view浮在activity上，每次布局后放到position处
     */
    public static void addFloatView(Activity activity, final View view, final float[] position) {
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sizes are 0 until layout runs, so placing happens in this listener after each layout,
        // not once right after adding.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                place(view, position);
            }
        });
    }

    /**
     * 把浮在activity上的view放在宽度的position[0]、高度的position[1]处（0-1）
     */
    public static void place(View view, float[] position) {
        if (view != null && view.getParent() != null) {
            View parent = (View) view.getParent();
            // Example: a parent 1080 wide, a view 120 wide and position[0] 0.5 give x = 0.5 * 960
            // = 480. The fractions are not clamped to 0..1.
            view.setX(position[0] * (parent.getWidth() - view.getWidth()));
            view.setY(position[1] * (parent.getHeight() - view.getHeight()));
        }
    }
}
