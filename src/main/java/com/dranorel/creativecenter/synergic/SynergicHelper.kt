/*
 * Declares SynergicHelper as an empty class with no members.
 */
package com.dranorel.creativecenter.synergic

class SynergicHelper
