/*
 * Event carrying the id and name of a saved work.
 */
package com.melberix.lunar.event

import com.melberix.lunar.bean.NoProguard

class PythonWorkSaveEV(val workId: Long, val workName: String) : NoProguard
