/*
 * Empty class with no state; instances carry nothing beyond their type.
 */
package cn.melberix.cv.imview.entity.event

class NullEV
