/*
 * Holds a single public integer id constant for an array entry.
 */
package com.melberix.toolssdk;

public final class R$array {
  public static final int toolsdk_loading_anim = 2130903049;
}
