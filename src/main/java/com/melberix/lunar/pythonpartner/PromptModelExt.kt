package com.melberix.lunar.pythonpartner

import com.melberix.lunar.studypartner.bean.PromptModel

/**
 * The check result item a Python partner prompt was built from; null for a prompt without one.
 */
fun PromptModel.errorItem(): Any? = originalObject
