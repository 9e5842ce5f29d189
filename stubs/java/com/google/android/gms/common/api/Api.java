// Stand-in for the Play services Api API (no Google servers here).
package com.google.android.gms.common.api;

/** Names an API that a {@link GoogleApiClient} can be built for, such as LocationServices.API. */
public final class Api {

    private final String name;

    /** Creates an API with the given name. */
    public Api(String name) {
        this.name = name;
    }

    /** Returns the API's name. */
    public String getName() {
        return name;
    }
}
