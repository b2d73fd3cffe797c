/*
 * Enum whose constants each carry a lower-camel-case string in type that differs from the
 * constant's own name.
 */
package com.melberix.lunar.studypartner.bean

enum class ErrorPositionType(val type: String) {
    LESSENTITY("lessEntity"),
    EMPTYENTITY("emptyEntity"),
    MOREBLOCKS("moreBlocks"),
    LESSBLOCKS("lessBlocks"),
    LESSBLOCKSGROUP("lessBlocksGroup"),
    ORDERBLOCKS("orderBlocks"),
    CONTROLSIFBLOCKS("controlsIfBlocks"),
    UNKNOWN("unknown")
}
