/*
 * Holds one previewable image: its shown path, its selected state and its source path.
 */
package com.melberix.toolssdk.image_selector.bean

data class PreviewImage(val path: String?, var selected:Boolean, val srcPath:String?)
