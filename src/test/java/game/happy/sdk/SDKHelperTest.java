/*
 * Robolectric tests that drive AppActivity and check what SDKHelper puts on screen: the floating
 * ball, the video button, banner and icon ads, and the ad dialogs. Before each test, every static
 * field whose type is its own class is cleared, so each test starts with new singletons. Meta-data
 * is changed in place through the shadow package manager; Params and LabelUtil re-read it on each
 * call, so a change takes effect even after start. Timings are checked by advancing the paused
 * main looper with idle and reading the latest dialog, toast or view.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qyg.vivoad.VivoAdUtil;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import game.happy.afloat.FloatBtn;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * Activity from the most recent start(); the lookup helpers search its window.
     */
    private AppActivity activity;

    /** 单例的状态在测试之间保留：每个测试从新的单例开始 */
    @Before
    public void newSingletons() throws Exception {
        // A field of the class's own type is the singleton holder. Setting it to null lets the
        // next getInstance build a new object.
        for (Class<?> type : new Class<?>[]{SDKHelper.class, FloatBtn.class, VideoFloatBtn.class, VivoAdUtil.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Creates, starts and resumes a new AppActivity. Singletons are not reset here, so a second
     * start within one test reuses them.
     */
    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The live meta-data bundle of the app under test; changes to it are seen by the code's next
     * lookup.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.njsz.cjzzmn.vivo").applicationInfo.metaData;
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text. isShown skips
     * views that are hidden or have a hidden ancestor, so menu items are found only while the menu
     * is open.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TextView find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Fails with a NullPointerException when no shown view matches; idle(0) then runs the tasks
     * the click posted.
     */
    private void click(String text) {
        find(text).performClick();
        idle(0);
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Null when there is no dialog or the latest one is no longer showing, which lets tests assert
     * that no dialog is open.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    /**
     * A down event at (160, 200). The result is true only if SDKHelper or the view tree consumed
     * it.
     */
    private boolean touch() {
        return activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
    }

    /**
     * The ids expected here are the values the meta-data holds at start.
     */
    @Test
    public void startShowsFloatBallVideoButtonAndBanner() {
        start();
        assertEquals("vivo-reward-id", MainApplication.application.params.getVivoAdRewardId());
        assertTrue(find("☰") != null && find("视频") != null);
        assertTrue(find("banner广告 vivo-banner-id") != null);
    }

    @Test
    public void noBannerWithoutMediaIdOrBannerLabel() {
        metaData().remove("vivoAdMediaId");
        start();
        assertNull(find("banner广告"));
        metaData().putString("vivoAdMediaId", "vivo-media-id");
        metaData().remove("banner");
        start();
        assertNull(find("banner广告"));
    }

    @Test
    public void keFuShowsTheContact() {
        start();
        click("☰");
        click("联系客服");
        assertEquals("客服邮箱：kefu@example.com", dialogMessage());
        // Changed after start; the expected message switches from a prefixed form to the bare
        // value, so the dialog text depends on the value read at click time.
        metaData().putString("keFuEmail", "QQ 123456");
        click("☰");
        click("联系客服");
        assertEquals("QQ 123456", dialogMessage());
    }

    @Test
    public void yinSiStartsThePrivacyPolicy() {
        start();
        click("☰");
        click("隐私政策");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyOnlyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyOnlyActivity policy = Robolectric.buildActivity(PrivacyPolicyOnlyActivity.class, intent).setup().get();
        assertTrue(find(policy.getWindow().getDecorView(), "vivo广告SDK").getText().toString().endsWith("kefu@example.com"));

        // Set before the second start, so the menu built by that init has no privacy item; the
        // ball is clicked first because find only sees shown items.
        SDKHelper.getInstance().setCanShowYinSi(false);
        start();
        click("☰");
        assertTrue(find("联系客服") != null && find("隐私政策") == null);
    }

    /**
     * A second tap while the first reward dialog is still open is expected to give a toast, not a
     * second dialog.
     */
    @Test
    public void videoButtonShowsTheReward() {
        start();
        click("视频");
        assertEquals("激励视频广告 vivo-reward-id", dialogMessage());
        click("视频");
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        metaData().remove("vivoAdRewardId");
        start();
        assertNull(find("视频"));
    }

    /**
     * The adapter's banner is asked for exactly once. Because it reports success, no new banner
     * view replaces the existing one, so the same view is found.
     */
    @Test
    public void adAdapterBannerTakesThePlaceOfVivoBanner() {
        start();
        View vivoBanner = find("banner广告 vivo-banner-id");
        final List<String> calls = new ArrayList<>();
        SDKHelper.getInstance().initSDKHelper(activity, false, new AdAdapter() {
            @Override
            public boolean showBannerAd() {
                calls.add("banner");
                return true;
            }

            @Override
            public boolean showInterAd(InterCallback callback) {
                return false;
            }
        });
        assertEquals(List.of("banner"), calls);
        assertSame(vivoBanner, find("banner广告"));
    }

    /**
     * With the configured meta-data, the first interstitial is expected at second 20, not 19, and
     * the next one 40 seconds after the first is closed.
     */
    @Test
    public void interstitialAfterCptlsjThenCpsjAfterClose() {
        start();
        idle(19);
        assertNull(dialogMessage());
        idle(1);
        assertEquals("插屏广告 vivo-inter-id", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        idle(39);
        assertNull(dialogMessage());
        idle(1);
        assertEquals("插屏广告 vivo-inter-id", dialogMessage());
    }

    /**
     * The adapter shows the interstitial itself, so no dialog appears, and a second one comes only
     * 40 seconds after the callback is called, not 40 seconds after it was shown.
     */
    @Test
    public void adAdapterInterstitialDrivesTheSameCycle() {
        metaData().putBoolean("sp", false); // 两次初始化各排了一次激励
        start();
        final List<InterCallback> shown = new ArrayList<>();
        SDKHelper.getInstance().initSDKHelper(activity, false, new AdAdapter() {
            @Override
            public boolean showBannerAd() {
                return false;
            }

            @Override
            public boolean showInterAd(InterCallback callback) {
                shown.add(callback);
                return true;
            }
        });
        idle(100);
        assertEquals(1, shown.size());
        assertNull(dialogMessage());
        shown.get(0).showNextInter();
        idle(39);
        assertEquals(1, shown.size());
        idle(1);
        assertEquals(2, shown.size());
    }

    @Test
    public void rewardOnTouchWaitsForTheInterstitialAndClosedRewardBringsOne() {
        // Moves the first interstitial to second 100, so the touch results depend only on the
        // reward timing.
        metaData().putInt("cptlsj", 100);
        start();
        idle(29);
        assertFalse(touch());
        idle(1);
        // Touches are expected to be ignored until second 30; the first consumed touch opens a
        // reward dialog.
        assertTrue(touch());
        assertEquals("激励视频广告 vivo-reward-id", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("插屏广告 vivo-inter-id", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        idle(50);
        assertEquals("插屏广告 vivo-inter-id", dialogMessage());
        // While an interstitial is open, the touch is not consumed; the reward is expected right
        // after that interstitial closes, and claiming it leaves no dialog open.
        assertFalse(touch());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("激励视频广告 vivo-reward-id", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(dialogMessage());
    }

    /**
     * Icon ads are expected 5 seconds after start and then a new view every refresh period: the
     * same view at second 14, another at second 15.
     */
    @Test
    public void floatIconAdAfterFiveSecondsThenEveryRefreshTime() {
        SDKHelper.getInstance().setFloatIconRefreshTime(10);
        start();
        idle(4);
        assertNull(find("图标广告"));
        idle(1);
        View icon = find("图标广告 vivo-icon-id");
        idle(9);
        assertSame(icon, find("图标广告"));
        idle(1);
        assertNotSame(icon, find("图标广告"));

        // The overload with coordinates is expected to become the icon's left and top margins.
        SDKHelper.getInstance().initSDKHelper(activity, false, null, 12, 34);
        idle(5);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) find("图标广告").getLayoutParams();
        assertEquals(12, params.leftMargin);
        assertEquals(34, params.topMargin);
    }

    @Test
    public void showVideoAdCallsBackTheGame() {
        start();
        final List<String> calls = new ArrayList<>();
        RewardAdCallback callback = new RewardAdCallback() {
            @Override
            public void onRewardSuccess() {
                calls.add("success");
            }

            @Override
            public void onRewardFailed() {
                calls.add("failed");
            }
        };
        // The claim button maps to onRewardSuccess and the close button to onRewardFailed.
        SDKHelper.getInstance().showVideoAd(callback);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        SDKHelper.getInstance().showVideoAd(callback);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("success", "failed"), calls);

        metaData().remove("vivoAdRewardId");
        SDKHelper.getInstance().showVideoAd(callback);
        // Pins the exact toast text for a missing reward id, including the trailing "null".
        assertEquals("暂无广告null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatBallAndVideoButtonMove() {
        SDKHelper.getInstance().setFloatViewPosition(1);
        start();
        View ball = (View) find("☰").getParent();
        View video = find("视频");
        View content = (View) ball.getParent();
        assertTrue(content.getWidth() > ball.getWidth());
        // Fraction 1 gives x = content width minus ball width, which is the right edge.
        assertEquals(content.getWidth() - ball.getWidth(), ball.getX(), 0.5f);

        SDKHelper.getInstance().setFloatVideoBtnPos(0.5f, 0);
        assertEquals((content.getWidth() - video.getWidth()) / 2f, video.getX(), 0.5f);
        assertEquals(0, video.getY(), 0.5f);
        // A negative pair is expected to restore VideoFloatBtn's default fractions {1, 0.7},
        // worked through place as shown.
        SDKHelper.getInstance().setFloatVideoBtnPos(-1, -1);
        assertEquals(content.getWidth() - video.getWidth(), video.getX(), 0.5f);
        assertEquals(0.7f * (content.getHeight() - video.getHeight()), video.getY(), 0.5f);
    }
}
