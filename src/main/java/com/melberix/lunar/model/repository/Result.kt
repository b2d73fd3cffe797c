package com.melberix.lunar.model.repository

/**
 *
 * @param data
- If [Status.START],  data is the first loading data
- If [Status.SUCCESS],  data is the fetch result

 * @param message Is the exception message
 */
data class Result<out T>(val status: Status, val data: T?, val message: String?) {

    /**
     * Only error sets message; every other factory leaves it null. Data may be null in any state.
     */
    companion object {
        fun <T> start(data: T?): Result<T> =
            Result(
                status = Status.START,
                data = data,
                message = null
            )

        fun <T> success(data: T?): Result<T> =
            Result(
                status = Status.SUCCESS,
                data = data,
                message = null
            )


        /**
         * The message is required here, unlike the other factories.
         */
        fun <T> error(msg: String, data: T?): Result<T> =
            Result(
                status = Status.ERROR,
                data = data,
                message = msg
            )


        fun <T> loading(data: T?): Result<T> =
            Result(
                status = Status.LOADING,
                data = data,
                message = null
            )

    }
}
