/*
 * Two Boolean flags, visible and virtualBtn, for the player UI.
 */
package com.melberix.toolssdk.model.dsbridge

data class SetPlayerUIOption(val visible: Boolean, val virtualBtn: Boolean)
