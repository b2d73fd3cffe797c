/*
 * Pairs a course length and a play length string with an optional timing control component.
 */
package com.melberix.lunar.bean.course

import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent

class CoursePlayLength(val courseLength: String, val playLength: String,
                            var actualTimeControlComonent: ActualTimeControlComonent?= null
                            )
