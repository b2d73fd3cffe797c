/*
 * Integer resource ID of the phone layout that the binding inflates.
 */
package com.melberix.callscreen;

public final class R$layout {
    public static final int fragment_phone_layout = 2131558953;
}
