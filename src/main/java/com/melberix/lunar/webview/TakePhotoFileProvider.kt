/*
 * Declares a FileProvider subclass that adds no members of its own.
 */
package com.melberix.lunar.webview

import androidx.core.content.FileProvider

class TakePhotoFileProvider : FileProvider()
