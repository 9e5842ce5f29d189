// Stand-in for the Fabric SDK (crash reporting service, not reachable here): a kit Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * A service started by {@link Fabric#with}.
 */
public abstract class Kit {

    protected abstract void onStart(Context context);
}
