/*
 * Exposes the C2D_MESSAGE permission name as a string constant.
 */
package com.lordelor.util.weatheri;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lordelor.util.weatheri.permission.C2D_MESSAGE";
    }
}
