/*
 * Phases a Result can report: start, success, error, loading.
 */
package com.melberix.lunar.model.repository

enum class Status {
    START,
    SUCCESS,
    ERROR,
    LOADING
}
