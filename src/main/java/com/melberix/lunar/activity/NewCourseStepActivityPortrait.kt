/*
 * Portrait page that inherits NewCourseStepActivity unchanged.
 */
package com.melberix.lunar.activity

class NewCourseStepActivityPortrait : NewCourseStepActivity(){}
