/*
 * Declares a listener interface that has no methods of its own.
 */
package com.melberix.tablayout.listener;

public interface OnTabSelectListener {
}
