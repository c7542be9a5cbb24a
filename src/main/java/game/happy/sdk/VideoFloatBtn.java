/*
 * Adds one floating text button that passes its clicks to a Listener, placed through FloatBtn's
 * helpers. Its own position array starts at the right edge, 70% down, and setFloatViewPosition
 * overwrites both fractions, then places the button again.
 */
package game.happy.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import game.happy.afloat.FloatBtn;

/**
 * 悬浮的视频广告按钮
 */
public class VideoFloatBtn {
    private static VideoFloatBtn videoFloatBtn;
    private final float[] position = {1, 0.7f};
    private TextView btn;

    public static synchronized VideoFloatBtn getInstance() {
        if (videoFloatBtn == null) {
            videoFloatBtn = new VideoFloatBtn();
        }
        return videoFloatBtn;
    }

    /**
     * The button is attached right away. Each call adds another button, and btn refers to the
     * newest one.
     */
    public void init(Activity activity, final Listener listener) {
        btn = new TextView(activity);
        btn.setText("视频");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        FloatBtn.addFloatView(activity, btn, position);
    }

    /**
     * @param x x取值0-1
     * @param y y取值0-1
     */
    public void setFloatViewPosition(float x, float y) {
        position[0] = x;
        position[1] = y;
        // Before init, btn is null and nothing moves, but the fractions are kept for the first
        // layout.
        FloatBtn.place(btn, position);
    }
}
