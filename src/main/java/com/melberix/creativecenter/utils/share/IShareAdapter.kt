/*
 * Declares an empty interface, exposed by VCSAdapterManager as its share adapter.
 */
package com.melberix.creativecenter.utils.share

interface IShareAdapter
