/*
 * Exposes the same C2D_MESSAGE permission name as a constant for this plugin package.
 */
package com.drasalix.romanblack.CustomFormPlugin;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.peldelin.u461137p724882.permission.C2D_MESSAGE";
    }
}
