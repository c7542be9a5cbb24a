/*
 * 替身（stand-in）：vivo 广告 SDK 的封装。真实的 SDK 是广告服务，不在此重建；
 * 这里用占位的view和对话框展示每个广告（写明其广告位id），让调用它的代码能运行、能被看到。
 */
package com.qyg.vivoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VivoAdUtil {
    private static VivoAdUtil vivoAdUtil;
    private boolean inited;
    private View banner;
    private View floatIcon;

    public static synchronized VivoAdUtil getInstance() {
        if (vivoAdUtil == null) {
            vivoAdUtil = new VivoAdUtil();
        }
        return vivoAdUtil;
    }

    public void initOnActivity(Activity activity) {
        inited = true;
    }

    /**
     * 插屏、banner关闭按钮的大小，-1为默认；占位广告不用它
     */
    public void setCloseSize(int interCloseSize, int bannerCloseSize) {
    }

    public void showBanner(int position, Activity activity, String id, AdCallback callback) {
        if (canShow(callback)) {
            banner = replace(activity, banner, "banner广告 " + id,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            callback.showSuccess();
        }
    }

    public void showNativeExpressInter(Activity activity, String id, AdCallback callback) {
        showDialog(activity, "插屏广告 " + id, null, callback);
    }

    public void showRewardAd(Activity activity, String id, AdCallback callback) {
        showDialog(activity, "激励视频广告 " + id, "领取奖励", callback);
    }

    public void rewardAd(Activity activity, String id, AdCallback callback) {
        showRewardAd(activity, id, callback);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback) {
        showFloatIcon(activity, id, callback, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        showFloatIcon(activity, id, callback, params);
    }

    private void showFloatIcon(Activity activity, String id, AdCallback callback, FrameLayout.LayoutParams params) {
        if (canShow(callback)) {
            floatIcon = replace(activity, floatIcon, "图标广告 " + id, params);
            callback.showSuccess();
        }
    }

    private boolean canShow(AdCallback callback) {
        if (!inited) {
            callback.showFailed("vivo广告SDK未初始化");
        }
        return inited;
    }

    private View replace(Activity activity, View old, String text, FrameLayout.LayoutParams params) {
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        TextView view = new TextView(activity);
        view.setText(text);
        activity.addContentView(view, params);
        return view;
    }

    /**
     * 对话框形式的广告：reward不为空时有领取奖励按钮（看完视频：先videoReward，关闭后再close），关闭按钮只调用close
     */
    private void showDialog(Activity activity, String message, String reward, final AdCallback callback) {
        if (canShow(callback)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        callback.videoReward();
                    }
                    callback.close();
                }
            };
            new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton(reward, listener).setNegativeButton("关闭", listener).show();
            callback.showSuccess();
        }
    }
}
