/*
 * Declares an empty class with no properties or methods in the bean package.
 */
package com.cybemex.wei.bean

class `Goods$$ExternalSyntheticBackport0`
