/*
 * Shows a fixed privacy text in a scroll view, ending with the contact value from Params.
 */
package game.happy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 隐私政策
 */
public class PrivacyPolicyOnlyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Needs MainApplication.application to be set. A missing contact key turns into the text
        // "null" through string concatenation.
        text.setText("隐私政策\n\n"
                + "本游戏不要求注册，不收集您的姓名、手机号等个人信息。\n\n"
                + "本游戏接入vivo广告SDK以展示广告，该SDK会收集设备信息（设备型号、系统版本、OAID等设备标识）、"
                + "网络状态与IP地址，用于广告的投放与统计。\n\n"
                + "如有疑问，请联系：" + MainApplication.application.params.getKeFuEmail());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
