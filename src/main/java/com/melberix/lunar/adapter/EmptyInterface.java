/*
 * Declares one no-argument, no-result method, quite, for implementers to supply.
 */
package com.melberix.lunar.adapter;

public interface EmptyInterface {
    void quite();
}
