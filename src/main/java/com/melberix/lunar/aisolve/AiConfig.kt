/*
 * Base URL of the result page; the activity appends the uploaded image path to it.
 */
package com.melberix.lunar.aisolve

object AiConfig {

    var AI_SOLVE_RESULT_URL = "https://h5.example/ai-chat?imageUrl="
}
