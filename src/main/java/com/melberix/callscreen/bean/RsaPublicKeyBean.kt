/*
 * Holds the Base64 public key text, empty when constructed without one.
 */
package com.melberix.callscreen.bean

data class RsaPublicKeyBean(val publicKey: String = "")
