/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.dranorel.creativecenter.event;

public class GetRuntimeListMsgEvent {


}
