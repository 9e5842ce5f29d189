// Stand-in for the Fabric SDK (crash reporting service, not reachable here): starts the given kits
// locally; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Starts each kit once per process and returns the shared instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
                Log.i("Fabric", "started " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }
}
