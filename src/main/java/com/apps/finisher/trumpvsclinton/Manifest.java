/*
 * Holds the app's custom permission name as a string constant for use in code.
 */
package com.apps.finisher.trumpvsclinton;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.apps.finisher.trumpvsclinton.permission.C2D_MESSAGE";
    }
}
