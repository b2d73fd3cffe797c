/*
 * An empty type, named as the nullable return type of SocketIOUUIDResponse.getData().
 */
package com.melberix.toolssdk.model.dsbridge.compat.audiostream

class SocketIOUUIDData
