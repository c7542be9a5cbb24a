/*
 * Reads named int and boolean settings from application meta-data through one lazily created
 * shared instance.
 */
package game.happy.sdk;

import android.content.Context;

/**
 * 标签：广告开关与时间（秒），配置在 meta-data 中
 */
public class LabelUtil {
    private static LabelUtil labelUtil;

    public static synchronized LabelUtil getInstance() {
        if (labelUtil == null) {
            labelUtil = new LabelUtil();
        }
        return labelUtil;
    }

    public int labelValue(Context context, String name, int defaultValue) {
        // Meta-data is read again on every call, so the result reflects the current bundle.
        return Params.metaData(context).getInt(name, defaultValue);
    }

    /**
     * Bundle.getBoolean gives false for a missing key, so leaving a label out disables it.
     */
    public boolean labelValue(Context context, String name) {
        return Params.metaData(context).getBoolean(name);
    }
}
