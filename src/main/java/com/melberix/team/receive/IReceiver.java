/*
 * Marker interface with no methods, implemented by the collaboration data decoder.
 */
package com.melberix.team.receive;

public interface IReceiver {

}
