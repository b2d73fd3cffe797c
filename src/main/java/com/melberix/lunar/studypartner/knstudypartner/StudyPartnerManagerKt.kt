/*
 * Reads a prompt's originalObject back as a BlockErrorItem, or null for any other type.
 */
@file:JvmName("StudyPartnerManagerKt")

package com.melberix.lunar.studypartner.knstudypartner

import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.PromptModel

fun PromptModel.errorItem(): BlockErrorItem? = originalObject as? BlockErrorItem
