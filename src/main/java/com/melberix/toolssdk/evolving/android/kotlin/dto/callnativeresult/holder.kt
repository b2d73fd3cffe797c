/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult

class holder
