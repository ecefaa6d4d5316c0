/*
 * Holds permission name strings as constants, nested so that code refers to them as
 * Manifest.permission fields.
 */
package com.elberio.CFnet;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.elberio.CFnet.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MIPUSH_RECEIVE = "com.elberio.CFnet.permission.MIPUSH_RECEIVE";
    }
}
