/*
 * Empty event with no fields; its type alone is the signal.
 */
package com.melberix.lunar.event;

public class DownloadBcmEvent {

}
