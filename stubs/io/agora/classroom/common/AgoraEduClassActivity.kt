// Plain stand-in (host): Agora's flexible classroom (not served) runs its own classroom screens on
// Agora's services, which can't be reached here. The app only looks for this activity among the
// running ones to finish it when a class ends (ClassActivityFinisher); this is that activity, empty.
package io.agora.classroom.common

import androidx.appcompat.app.AppCompatActivity

open class AgoraEduClassActivity : AppCompatActivity()
