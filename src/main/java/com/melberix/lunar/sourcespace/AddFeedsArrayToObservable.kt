/*
 * Function object that turns a JSONArray into an observable source of JSONObject elements by
 * delegating to JSONArrayObservable.fromJsonArray.
 */
package com.melberix.lunar.sourcespace

import com.melberix.lunar.sourcespace.utils.JSONArrayObservable

import io.reactivex.ObservableSource

import org.json.JSONArray
import org.json.JSONObject

private object AddFeedsArrayToObservable :
        (JSONArray) -> ObservableSource<JSONObject> by JSONArrayObservable::fromJsonArray
