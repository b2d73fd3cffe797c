/*
 * Creates an InsertGroupOp for each card at the position held in a shared mutable int reference,
 * which is read at the moment of each call.
 */
package com.melberix.lunar.sourcespace

import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.op.InsertGroupOp

import kotlin.jvm.internal.Ref

private class VideoWorkInsertOp(private val index: Ref.IntRef) :
        (Card) -> InsertGroupOp {
    override operator fun invoke(card: Card) =  InsertGroupOp(index.element, card)
}
