/*
 * Exposes application meta-data as string getters. Each getter calls metaData again rather than
 * caching, so it always returns the bundle's current value. A key that is absent gives null.
 */
package game.happy.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用的配置，即 AndroidManifest.xml 中 application 的 meta-data
 */
public class Params {
    private final Context context;

    Params(Context context) {
        this.context = context;
    }

    static Bundle metaData(Context context) {
        try {
            // PackageManager.GET_META_DATA is needed here, because without it
            // ApplicationInfo.metaData is not filled in.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the empty bundle makes every lookup return its default
            // instead of throwing.
            return Bundle.EMPTY;
        }
    }

    public String getVivoAdMediaId() {
        return metaData(context).getString("vivoAdMediaId");
    }

    public String getVivoAdRewardId() {
        return metaData(context).getString("vivoAdRewardId");
    }

    public String getVivoAdNormalBannerId() {
        return metaData(context).getString("vivoAdNormalBannerId");
    }

    public String getVivoAdNativeInterId() {
        return metaData(context).getString("vivoAdNativeInterId");
    }

    public String getVivoAdFloatIconId() {
        return metaData(context).getString("vivoAdFloatIconId");
    }

    public String getKeFuEmail() {
        return metaData(context).getString("keFuEmail");
    }
}
