/*
 * Declares an empty interface, held as VCSAdapterManager's version adapter type.
 */
package com.melberix.creativecenter.utils.share

interface IVersionAdapter
