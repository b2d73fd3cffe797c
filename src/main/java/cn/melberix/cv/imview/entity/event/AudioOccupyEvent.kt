package cn.melberix.cv.imview.entity.event

/**
 * Posted when some other audio takes over playback, so players of lower priority (the tools'
 * sidebar task audio) stop.
 */
class AudioOccupyEvent
