package com.melberix.toolssdk.evolving.android.aichat.server

// Forwards every player state to the stream manager; the shared flow never completes.
suspend fun collectPlayerState(manager: AIChatStreamManager) {
    val core = manager.player ?: return
    // Returns immediately, collecting nothing, when the player or its stateFlow is null.
    core.stateFlow?.collect(PlayerStateCollector(manager))
}
