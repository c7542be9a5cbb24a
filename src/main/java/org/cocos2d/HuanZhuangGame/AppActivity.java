/*
 * Sets a plain text view as its content, starts SDKHelper on create and lets SDKHelper see every
 * touch first.
 */
package org.cocos2d.HuanZhuangGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import game.happy.sdk.SDKHelper;

/**
 * 游戏的启动界面。Cocos2d-x 的游戏画面（引擎）不在此项目中，用一个普通的view代替。
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("游戏画面（Cocos2d-x 引擎的替身）");
        setContentView(game);
        SDKHelper.getInstance().initSDKHelper(this, true, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The || short-circuits: when SDKHelper consumes the event, the view tree never receives
        // it.
        return SDKHelper.getInstance().dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
