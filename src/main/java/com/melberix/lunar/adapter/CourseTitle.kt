/*
 * Holds a course title with its tag and a mutable selection flag.
 */
package com.melberix.lunar.adapter

data class CourseTitle(var select:Boolean,val title:String?,val tag:String?)
