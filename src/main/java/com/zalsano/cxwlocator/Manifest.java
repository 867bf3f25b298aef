/*
 * Exposes the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.zalsano.cxwlocator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalsano.cxwlocator.permission.C2D_MESSAGE";
    }
}
