/*
 * Builds a ParseSingleGroupOp for a JSON object with the activity's mEngine, which is read on each
 * call.
 */
package com.melberix.lunar.sourcespace

import com.tmall.wireless.tangram.op.ParseSingleGroupOp

import org.json.JSONObject

private class VideoWorkToParseOp(private val activity: SourceSpaceActivity) : (JSONObject) -> ParseSingleGroupOp {
    override fun invoke(json: JSONObject) = ParseSingleGroupOp(json, activity.mEngine)
}
