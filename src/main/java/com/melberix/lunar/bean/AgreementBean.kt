/*
 * Holds the user's agreement state: three agreement version numbers, whether the user agreed, and
 * three document addresses.
 */
package com.melberix.lunar.bean

import java.io.Serializable

/**
 * Every field is mutable and has a default, so a no-argument instance starts at version zero and
 * not agreed; Serializable permits Java serialization.
 */
data class AgreementBean(
    var agreementUserVersion: Int = 0,
    var agreementPrivateVersion: Int = 0,
    var agreementChildPrivateVersion: Int = 0,
    var isHasAgreed: Boolean = false,
    var userAgreementUrl: String = "https://protocols.example/926/protocols/qqS6LDmI_userserviceProtocol.html",
    var privacyPolicyUrl: String = "https://protocols.example/926/protocols/qqS6LDmI_privacyProtocol.html",
    var childPrivacyPolicyUrl: String = "https://protocols.example/926/protocols/qqS6LDmI_childrenPrivacyProtectProtocol.html"
) : Serializable
