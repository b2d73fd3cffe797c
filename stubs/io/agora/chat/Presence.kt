// Plain stand-in for a host that can't run here: the Agora Chat (Easemob) IM service. A user's
// presence as the backend replacement reports it: 1 in a status means online on that device.
package io.agora.chat

class Presence(
    val publisher: String,
    val ext: String?,
    val statusList: Map<String, Int>?
)
