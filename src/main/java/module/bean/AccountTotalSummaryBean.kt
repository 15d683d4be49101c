/*
 * Wraps a nullable Detail that stays null until assigned. Detail holds spending and income amounts
 * and counts as Strings.
 */
package module.bean

class AccountTotalSummaryBean {

	var summary: Detail? = null

	class Detail {

		var spread_amount: String = ""
		var spread_count: String = ""
		var income_amount: String = ""
		var income_count: String = ""
	}
}
