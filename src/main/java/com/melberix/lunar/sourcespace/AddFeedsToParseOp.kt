/*
 * Builds a ParseSingleGroupOp for one JSON object and binds it to the activity's mEngine, which is
 * read on each invocation.
 */
package com.melberix.lunar.sourcespace

import com.tmall.wireless.tangram.op.ParseSingleGroupOp

import org.json.JSONObject

private class AddFeedsToParseOp(private val activity: SourceSpaceActivity) : (JSONObject) -> ParseSingleGroupOp{
    override operator fun invoke(ob: JSONObject): ParseSingleGroupOp {
        return ParseSingleGroupOp(ob, activity.mEngine)
    }
}
