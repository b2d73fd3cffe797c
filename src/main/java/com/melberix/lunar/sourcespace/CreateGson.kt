/*
 * Factory function object that returns a new default-configured Gson instance on each call.
 */
package com.melberix.lunar.sourcespace

import com.google.gson.Gson

private object CreateGson : () -> Gson by ::Gson
