/*
 * Card filter function that keeps only cards whose isValid returns true.
 */
package com.melberix.lunar.sourcespace

import com.tmall.wireless.tangram.dataparser.concrete.Card

private object RankCardValidFilter : (Card) -> Boolean by Card::isValid
