/*
 * Integer resource IDs of the three buttons, the text input and the text view that the binding
 * looks up.
 */
package com.melberix.callscreen;

public final class R$id {
    public static final int btn_1 = 2131362176;
    public static final int btn_2 = 2131362177;
    public static final int btn_3 = 2131362178;
    public static final int et1 = 2131362867;
    public static final int tv_1 = 2131365432;
}
