/*
 * Company record: name, legal representative and ID, credit code, bank, address, phone.
 */
package com.cybemex.wei.bean

data class FinancePreBean(
	val company_name: String,
	val legal_name: String,
	val legal_id_card_no: String,
	val credit_code: String,
	val branch_bank_name: String,
	val bank_card_no: String,
	val address: String,
	val contact_tel: String
)
