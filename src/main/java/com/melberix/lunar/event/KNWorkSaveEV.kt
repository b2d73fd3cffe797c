/*
 * Event carrying the id and name of a saved work.
 */
package com.melberix.lunar.event

import com.melberix.lunar.bean.NoProguard

class KNWorkSaveEV(val workId: Long, val workName: String) : NoProguard
