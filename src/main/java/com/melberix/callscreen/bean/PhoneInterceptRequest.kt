/*
 * Holds client device details plus caller and called numbers for one intercept query.
 */
package com.melberix.callscreen.bean

data class PhoneInterceptRequest(
    val clientId: String,
    val clientBrand: String,
    val clientModel: String,
    val phoneNumber: String,
    val phoneNumberName: String,
    val calledNumber: String
)
