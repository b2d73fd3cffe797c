/*
 * Message with no fields; as a plain class, two instances are never equal.
 */
package com.melberix.lunar.livemodule.data

class IMEndClassMsg: IMHandlerMsg
