package com.melberix.rtcsdk.engine

import java.io.File

internal object AgoraLocalSnapshotFilePolicy {
    fun isOwnedTemporaryFile(filePath: String, cacheDirectoryPath: String): Boolean {
        // Both paths are made absolute so relative and absolute spellings compare equal; files in
        // subdirectories never match.
        val file = File(filePath).absoluteFile
        val cacheDirectory = File(cacheDirectoryPath).absoluteFile
        // The name must be longer than the prefix plus the ".jpg" extension.
        return file.parentFile == cacheDirectory &&
            file.name.startsWith("agora_local_snapshot_") &&
            file.name.endsWith(".jpg") &&
            file.name.length > 25
    }
}
