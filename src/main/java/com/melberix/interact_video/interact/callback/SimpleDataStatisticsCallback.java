/*
 * Concrete subclass that adds nothing and inherits everything from DataStatisticsCallback.
 */
package com.melberix.interact_video.interact.callback;

public class SimpleDataStatisticsCallback extends DataStatisticsCallback {

}
