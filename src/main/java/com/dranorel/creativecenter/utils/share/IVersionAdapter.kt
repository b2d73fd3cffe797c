/*
 * Declares an empty interface that defines no methods for implementers.
 */
package com.dranorel.creativecenter.utils.share

interface IVersionAdapter
