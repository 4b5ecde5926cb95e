/*
 * Holds the app's custom permission name as a string constant.
 */
package com.branomex.finance;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.branomex.finance.permission.MIPUSH_RECEIVE";
    }
}
