/*
 * Declares Extend, an empty class with no members or behavior.
 */
package com.cybemex.wei.utils

class Extend
