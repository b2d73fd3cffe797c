/*
 * Adds no members; it sits between PythonToolsManagerMultipleFile and PythonToolsManagerConfig in
 * the class hierarchy.
 */
package com.melberix.toolssdk.cpp.manager.business.python

abstract class PythonToolsManagerRegExp :
    PythonToolsManagerMultipleFile() {

}
