/*
 * Empty event class with no fields or methods; its type is the signal.
 */
package com.melberix.lunar.event;

public class PermissionResult {

}
