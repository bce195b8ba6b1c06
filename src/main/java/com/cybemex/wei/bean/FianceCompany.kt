/*
 * Wraps one FinancePreBean company record, which may be null.
 */
package com.cybemex.wei.bean

data class FianceCompany(
	val company: FinancePreBean?
)
