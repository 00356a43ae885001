/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.fenvevel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cctv.c2u.permission.C2D_MESSAGE";
    }
}
