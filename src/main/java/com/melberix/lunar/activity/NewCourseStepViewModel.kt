/*
 * View model for the course step page, with no members beyond BaseViewModel.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.base.BaseViewModel

class NewCourseStepViewModel : BaseViewModel(){
}
