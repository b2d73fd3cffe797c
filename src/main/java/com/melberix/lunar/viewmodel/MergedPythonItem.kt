/*
 * One list entry that joins an optional local PythonDB record with an optional cloud Item, plus
 * flags showing which source holds it.
 */
package com.melberix.lunar.viewmodel

import com.melberix.lunar.bean.Item
import com.melberix.lunar.download.resourcedb.PythonDB

data class MergedPythonItem(
        val localData: PythonDB?,
        val cloudData: Item?,
        val title: String,
        val lastModified: Long,
        val isWork: Boolean,
        val isLocal: Boolean,
        val isCloud: Boolean
)
