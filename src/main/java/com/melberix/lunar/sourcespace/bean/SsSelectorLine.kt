/*
 * A cell item with no data beyond its type tag.
 */
package com.melberix.lunar.sourcespace.bean

class SsSelectorLine(type: String = "typeSelectorLine") : BaseCellItem(type)
