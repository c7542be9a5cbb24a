/*
 * Schedules and coordinates ads and floating buttons for one host Activity. A lazily created
 * singleton keeps the activity, an optional AdAdapter and timings read from LabelUtil labels, and
 * drives banner, interstitial, rewarded-video and float-icon ads through Handler messages. The
 * interstitial and reward flows share the interShowing/rewardShowing flags and the deferral flags
 * interEndShowReward/rewardEndShowInter. While one ad is on screen, the other waits and is started
 * from the first one's end method. An initSDKHelper overload must run first, since every ad call
 * and dialog uses mActivity. A timed rewarded ad is not shown at once: showReward arms
 * touchShowReward, and the host's next forwarded touch in dispatchTouchEvent starts it.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qyg.vivoad.AdCallback;
import com.qyg.vivoad.VivoAdUtil;

import game.happy.afloat.FloatBtn;

public class SDKHelper {
    private static SDKHelper sdkHelper;
    /**
     * Set only by initSDKHelper and used by every ad request, dialog and toast afterwards.
     */
    private Activity mActivity;
    /**
     * Optional; when its showBannerAd or showInterAd returns true, the vivo fallback for that ad
     * is skipped.
     */
    private AdAdapter adAdapter;

    public static synchronized SDKHelper getInstance() {
        if (sdkHelper == null) {
            sdkHelper = new SDKHelper();
        }
        return sdkHelper;
    }

    /**
     * 设置悬浮球的位置
     *
     * @param x x取值0-1
     * @param y y取值0-1
     **/
    public void setFloatVideoBtnPos(float x, float y) {
        // Negative coordinates select defaults, e.g. (-0.5, -1) becomes (1, 0.7); non-negative
        // values pass through unchanged.
        final float ax = x < 0 ? 1 : x;
        final float ay = y < 0 ? 0.7f : y;
        VideoFloatBtn.getInstance().setFloatViewPosition(ax, ay);
    }

    /**
     * 是否同时显示浮层按钮
     */
    private boolean showFloatBtn = true;
    /**
     * Both flags are read only inside initSDKHelper, so setCanShowFloatIcon and setCanShowYinSi
     * take effect only when called before it.
     */
    private boolean showYinSiBtn = true;

    public void initSDKHelper(Activity activity, boolean showVideoAdBtn) {
        mActivity = activity;
        if (showFloatBtn) {
            FloatBtn.getInstance().init(activity, false, showYinSiBtn, true, new game.happy.afloat.Listener() {
                @Override
                public void onClickBtnUser() {
                }

                // Menu items map to showBtnUI types 0, 1 and 2; type 2 matches neither branch
                // there, so it only logs.
                @Override
                public void onClickMoreGame() {
                    showBtnUI(2);
                }

                @Override
                public void onClickYinSi() {
                    showBtnUI(1);
                }

                @Override
                public void onClickKeFu() {
                    showBtnUI(0);
                }
            });
        }
        if (showVideoAdBtn) {
            // The video button is created only when a reward id is configured.
            if (TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
            } else {
                VideoFloatBtn.getInstance().init(activity, new Listener() {
                    @Override
                    public void onClicked() {
                        Log.e("SDKHelper", "clickAd");
                        // isClick true lets a button press bypass the interstitial-showing check
                        // in showRewardReally.
                        showRewardReally(true, new RewardListener() {
                            @Override
                            public void failed() {
                                Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void success() {

                            }
                        });
                    }
                });
            }
        }
        // Timings are in seconds with a default of 30 and are multiplied by 1000 for Handler
        // delays, e.g. cptlsj = 30 gives a first interstitial after 30000 ms.
        interStart = LabelUtil.getInstance().labelValue(activity, "cptlsj", 30);
        interJianGe = LabelUtil.getInstance().labelValue(activity, "cpsj", 30);
        rewardStart = LabelUtil.getInstance().labelValue(activity, "sptlsj", 30);
        rewardJianGe = LabelUtil.getInstance().labelValue(activity, "spsj", 30);
        // The boolean labels cpqy and bannerqy switch the close size passed to VivoAdUtil between
        // 30 and -1.
        interCloseSize = LabelUtil.getInstance().labelValue(activity, "cpqy") ? 30 : -1;
        bannerCloseSize = LabelUtil.getInstance().labelValue(activity, "bannerqy") ? 30 : -1;
        Log.e("SDKHelper", "开始初始化ssss");
        if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdMediaId())) {
            //vivo广告
            VivoAdUtil.getInstance().initOnActivity(activity);
            VivoAdUtil.getInstance().setCloseSize(interCloseSize, bannerCloseSize);
        }
        Log.e("SDKHelper", "开始初始化eee");
        // Banner shows at once; the reward and interstitial timers start here and are afterwards
        // re-armed only by rewardShowEnd and interShowEnd.
        showBannerAd();
        rewardHandler.sendEmptyMessageDelayed(1, rewardStart * 1000);
        interHandler.sendEmptyMessageDelayed(1, interStart * 1000);
        FloatBtn.getInstance().show();
    }

    /**
     * 设置悬浮球靠近那一侧
     */
    public void setFloatViewPosition(float left) {
        FloatBtn.getInstance().setFloatViewPosition(left);
    }

    public void initSDKHelper(Activity activity, boolean showVideoAdBtn, AdAdapter adAdapter) {
        // The adapter is stored before delegating so that showBannerAd, called inside init, can
        // already use it.
        this.adAdapter = adAdapter;
        initSDKHelper(activity, showVideoAdBtn);
        showFloatIcon();
    }

    public void setCanShowFloatIcon(boolean isShow) {
        this.showFloatBtn = isShow;
    }

    public void initSDKHelper(Activity activity, boolean showVideoAdBtn, AdAdapter adAdapter, int adX, int adY) {
        this.adAdapter = adAdapter;
        initSDKHelper(activity, showVideoAdBtn);
        showFloatIcon();
        // Assigning the position after showFloatIcon still works, because the icon handler reads
        // these fields when its message fires 5 seconds later.
        this.iconAdX = adX;
        this.iconAdY = adY;
    }


    /**
     * 展示图标广告
     */
    private void showFloatIcon() {
        if (showFloatBtn) {
            // The first icon appears after 5 s; the handler then reschedules itself every
            // floatIconRefreshTime seconds.
            iconHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    public void setFloatIconRefreshTime(int time) {
        // In seconds; the new value applies from the icon handler's next reschedule.
        this.floatIconRefreshTime = time;
    }

    /**
     * 显示banner广告
     */
    private void showBannerAd() {
        if (LabelUtil.getInstance().labelValue(mActivity, "banner")) {
            // A true return means the adapter displayed its own banner.
            if (adAdapter != null && adAdapter.showBannerAd()) {
                Log.e("SDKHelper", "自己实现banner");
            } else {
                if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNormalBannerId())) {
                    //vivo
                    VivoAdUtil.getInstance().showBanner(1, mActivity, MainApplication.application.params.getVivoAdNormalBannerId(), new AdCallback() {
                        @Override
                        public void showSuccess() {
                        }

                        @Override
                        public void close() {
                        }

                        @Override
                        public void showFailed(String message) {

                        }

                        @Override
                        public void videoReward() {

                        }
                    });
                }
            }
        }
    }

    /**
     * -1 for both coordinates means no explicit icon position, selecting the showFloatIconAd
     * overload without coordinates.
     */
    private int iconAdX = -1;
    private int iconAdY = -1;
    int interStart = 30;
    int interJianGe = 30;
    int interCloseSize = 30;
    int bannerCloseSize = 30;
    /**
     * Created with the no-argument Handler constructor, so messages run on the Looper of the
     * thread that first called getInstance.
     */
    private Handler interHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This only triggers an attempt; rescheduling happens in interShowEnd.
            showNativeInter();
        }
    };
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showReward();
        }
    };
    /**
     * Stays -1 until initSDKHelper reads the labels.
     */
    private int rewardStart = -1;
    private int rewardJianGe = -1;


    private void showNativeInter() {
        // Outcomes: label off ends the cycle and reschedules; a reward on screen defers the
        // interstitial until rewardShowEnd; an interstitial already showing is left alone, since
        // its own end will reschedule.
        if (LabelUtil.getInstance().labelValue(mActivity, "cp")) {
            if (rewardShowing) {
                rewardEndShowInter = true;
                Log.e("SDKHelper", "正在显示激励不显示插屏");
            } else {
                if (interShowing) {
                    Log.e("SDKHelper", "插屏正在显示");
                } else {
                    // Set before requesting the ad so that a reward attempt during display is
                    // deferred through interEndShowReward.
                    interShowing = true;
                    // A true return means the adapter owns the interstitial and must call
                    // showNextInter when it ends, otherwise interShowing stays true.
                    if (adAdapter != null && adAdapter.showInterAd(new InterCallback() {
                        @Override
                        public void showNextInter() {//展示下一个插屏
                            Log.e("SDKHelper", "回调关闭了");
                            interShowEnd();
                        }
                    })) {

                    } else {
                        if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNativeInterId())) {
                            //vivo广告
                            VivoAdUtil.getInstance().showNativeExpressInter(mActivity, MainApplication.application.params.getVivoAdNativeInterId(), new AdCallback() {
                                @Override
                                public void videoReward() {
                                }

                                @Override
                                public void close() {
                                    interShowEnd();
                                }

                                @Override
                                public void showFailed(String message) {
                                    interShowEnd();
                                }

                                @Override
                                public void showSuccess() {
                                }


                            });
                        } else {
                            // Without an interstitial id the cycle ends immediately so the timer
                            // keeps running.
                            interShowEnd();
                        }
                    }
                }
            }
        } else {
            interShowEnd();
        }
    }

    private boolean interShowing = false;
    /**
     * Reward postponed behind an interstitial; interShowEnd starts it.
     */
    private boolean interEndShowReward = false;
    /**
     * Interstitial postponed behind a reward; rewardShowEnd starts it.
     */
    private boolean rewardEndShowInter = false;
    /**
     * Armed reward waiting for the next forwarded touch.
     */
    private boolean touchShowReward = false;

    private void interShowEnd() {
        interShowing = false;
        Log.e("SDKHelper", "interShowEnd");
        // When the interstitial is deferred behind a reward, no timer is set, because
        // rewardShowEnd calls showNativeInter directly; removing pending messages keeps a single
        // queued attempt, e.g. interJianGe = 30 queues one message 30000 ms ahead.
        if (!rewardEndShowInter) {
            interHandler.removeCallbacksAndMessages(null);
            interHandler.sendEmptyMessageDelayed(1, interJianGe * 1000);
        }
        // A postponed reward runs now; otherwise the banner is restored unless a reward is on
        // screen.
        if (interEndShowReward) {
            interEndShowReward = false;
            showReward();
        } else {
            if (!rewardShowing) {
                showBannerAd();
            }
        }
    }

    private void showReward() {
        if (LabelUtil.getInstance().labelValue(mActivity, "sp")) {
            if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                // showRewardReally leaves touchShowReward set when it defers behind an
                // interstitial, so when interShowEnd calls back in here the reward shows at once
                // instead of waiting for another touch.
                if (touchShowReward) {
                    showRewardReally(false, new RewardListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed() {

                        }
                    });
                } else {
                    touchShowReward = true;
                }
            } else {
                // With the label off or no reward id, rewardShowEnd keeps the reward timer cycling
                // and may restore the banner.
                rewardShowEnd(false);
            }
        } else {
            rewardShowEnd(false);
        }
    }

    private boolean rewardShowing = false;

    /**
     * Returns true only when a reward request was started; a refused request while a reward is
     * already showing does not call the listener.
     */
    private boolean showRewardReally(boolean isClick, RewardListener listener) {
        // Timer or touch requests yield to an interstitial and are queued through
        // interEndShowReward; button presses (isClick) do not.
        if (interShowing && !isClick) {
            interEndShowReward = true;
            Log.e("SDKHelper", "正在显示插屏不显示激励");
            if (listener != null) {
                listener.failed();
            }
            return false;
        }
        if (rewardShowing) {
            Log.e("SDKHelper", "激励正在显示");
            if (isClick) {
                Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        rewardShowing = true;
        // Disarms the touch trigger so further touches do not start another reward.
        touchShowReward = false;
        VivoAdUtil.getInstance().showRewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(), new AdCallback() {
            // Lets close, which can follow a completed reward, skip a second rewardShowEnd call.
            private boolean rewarded = false;

            @Override
            public void videoReward() {
                rewarded = true;
                rewardShowEnd(false);
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void close() {
                if (!rewarded) {
                    // isClosed true means the user closed before the reward, which makes
                    // rewardShowEnd start an interstitial.
                    rewardShowEnd(true);
                }
            }

            @Override
            public void showFailed(String message) {
                rewardShowEnd(false);
                if (listener != null) {
                    listener.failed();
                }
            }

            @Override
            public void showSuccess() {
            }


        });
        return true;
    }

    private void rewardShowEnd(boolean isClosed) {
        rewardShowing = false;
        // Skipped while a reward is queued behind an interstitial, since interShowEnd will start
        // it, e.g. rewardJianGe = 30 otherwise queues the next attempt 30000 ms ahead.
        if (!interEndShowReward) {
            rewardHandler.sendEmptyMessageDelayed(1, rewardJianGe * 1000);
        }
        // A postponed interstitial or an early close leads straight to an interstitial; otherwise
        // the banner returns when no interstitial is showing.
        if (rewardEndShowInter || isClosed) {
            rewardEndShowInter = false;
            showNativeInter();
        } else {
            if (!interShowing) {
                showBannerAd();
            }
        }
    }

    private Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LabelUtil.getInstance().labelValue(mActivity, "icon")) {
                String iconId = MainApplication.application.params.getVivoAdFloatIconId();
                if (!TextUtils.isEmpty(iconId)) {
                    // Both coordinates still -1 means none were supplied through the five-argument
                    // initSDKHelper.
                    if (iconAdX == -1 && iconAdY == -1) {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, iconId, new AdCallback() {
                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void showFailed(String message) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + message);
                            }

                            @Override
                            public void showSuccess() {

                            }
                        });
                    } else {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, iconId, new AdCallback() {
                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void showFailed(String message) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + message);
                            }

                            @Override
                            public void showSuccess() {

                            }
                        }, iconAdX, iconAdY);
                    }
                } else {
                    Log.e("SDKHelper", "vivoAdFloatIconId是空的");
                }
            }
            // Runs whatever the icon label says, so once started the loop keeps polling, e.g.
            // every 30000 ms with the default time.
            iconHandler.sendEmptyMessageDelayed(1, floatIconRefreshTime * 1000);
        }
    };
    private int floatIconRefreshTime = 30;

    private void showBtnUI(final int type) {
        Log.e("App", "显示：" + (type == 0 ? "客服" : "隐私"));
        // Posted to the UI thread because dialogs and activity starts need it and this is called
        // from the floating-button callbacks.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0/*客服*/) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("联系客服");
                    String email = MainApplication.application.params.getKeFuEmail();
                    // Text containing "@" is shown with the email prefix; any other text is shown
                    // as is.
                    if (email.contains("@")) {
                        builder.setMessage("客服邮箱：" + email);
                    } else {
                        builder.setMessage(email);
                    }
                    builder.setPositiveButton("确定", null);
                    builder.show();
                } else if (type == 1/*隐私*/) {
                    mActivity.startActivity(new Intent(mActivity, PrivacyPolicyOnlyActivity.class));
                }

            }
        });
    }

    /**
     * 播放视频广告
     *
     * @param rewardAdCallback 回调接口
     **/
    public void showVideoAd(final RewardAdCallback rewardAdCallback) {
        // Game-triggered rewards use rewardAd and leave rewardShowing, the timers and the deferral
        // flags untouched, so they run independently of the automatic schedule.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                    Toast.makeText(mActivity, "暂无广告null", Toast.LENGTH_SHORT).show();
                } else {
                    VivoAdUtil.getInstance().rewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(), new AdCallback() {
                        private boolean rewarded = false;

                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void videoReward() {
                            rewarded = true;
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardSuccess();
                            }
                        }

                        @Override
                        public void close() {
                            // onRewardFailed fires on a close only when no reward was granted, so
                            // each ad reports at most one outcome through these two callbacks.
                            if (rewardAdCallback != null && !rewarded) {
                                rewardAdCallback.onRewardFailed();
                            }
                        }

                        @Override
                        public void showFailed(String message) {
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardFailed();
                            }
                        }


                    });
                }
            }
        });
    }

    public void setCanShowYinSi(boolean isShow) {
        this.showYinSiBtn = isShow;
    }

    /**
     * 判断按钮类型是否可显示（客服、隐私）
     *
     * @param type 按钮类型
     */
    @Deprecated
    private boolean canShowBtn(int type) {
        // Maps type 0 (customer service) and 1 (privacy) to true and every other type to false.
        if (type == 0/*客服*/) {
            return true;
        } else if (type == 1/*隐私*/) {
            return true;
        } else {
            return false;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The host forwards touches here; when a reward is armed, the touch starts it and the
        // result of showRewardReally is returned; otherwise the result is false.
        if (touchShowReward) {
            return showRewardReally(false, new RewardListener() {
                @Override
                public void success() {

                }

                @Override
                public void failed() {

                }
            });
        }
        return false;
    }
}
