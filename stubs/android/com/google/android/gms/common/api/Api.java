/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.Api); the real library is not
 * served in a form that runs without the Play services app. Only names an API for
 * GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
