/*
 * Wraps the python DAO for lookups, deletion and upserts, and announces each update to EventBus
 * subscribers.
 */
package com.melberix.lunar.download.resourcedb

import org.greenrobot.eventbus.EventBus

object PythonDBHelper {
    fun updateDB(pythonDB: PythonDB, updateTime: Boolean = true) {
        if (updateTime) {
            pythonDB.lastModifyTime = System.currentTimeMillis()
        }
        ResourceDatabase.getInstance().pythonDao().insertAll(pythonDB)
        // The post comes after the synchronous insert, so subscribers that re-read the table see
        // the new row.
        EventBus.getDefault().post(pythonDB)
    }

    fun getDBByUuid(uuid: String): PythonDB? {
        return ResourceDatabase.getInstance().pythonDao().queryPythonByUuid(uuid)
    }

    fun delDB(pythonDB: PythonDB) {
        ResourceDatabase.getInstance().pythonDao().delete(pythonDB)
    }
}
