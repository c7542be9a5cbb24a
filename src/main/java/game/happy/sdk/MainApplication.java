/*
 * Publishes itself in a static field when created and builds Params, which other classes reach
 * through that field.
 */
package game.happy.sdk;

import android.app.Application;

public class MainApplication extends Application {
    public static MainApplication application;
    public Params params;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        params = new Params(this);
    }
}
