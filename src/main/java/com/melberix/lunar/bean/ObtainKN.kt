/*
 * Wrapper holding one nullable KnShareRespBean in its data field.
 */
package com.melberix.lunar.bean

class ObtainKN(val data: KnShareRespBean?)
