/*
 * Function object that wraps a Tangram Card in a new AppendGroupOp through the constructor
 * reference.
 */
package com.melberix.lunar.sourcespace

import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.op.AppendGroupOp

private object AddFeedsCardToAppendOp :(Card) -> AppendGroupOp by ::AppendGroupOp
