/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.li.game.newTen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.li.game.newTen.permission.C2D_MESSAGE";
    }
}
