/*
 * Empty final class declaring no fields, methods or constructors of its own.
 */
package com.melberix.callscreen.service;

public final class EndCallService$$ExternalSyntheticApiModelOutline3 {
}
