/*
 * Declares an empty interface with no members for implementers to provide.
 */
package com.dranorel.creativecenter.utils.share

interface IShareAdapter
