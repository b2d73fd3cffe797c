/*
 * Declares an event type with no fields or methods.
 */
package com.melberix.creativecenter.event;

public class PermissionResultEvent {
}
