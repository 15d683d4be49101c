/*
 * Groups AccountMonthBean entries under a year and month, with spending and income totals kept as
 * Strings.
 */
package module.bean

class AccountMonthBeanNew {
    var year: String = ""
    var month: String = ""
    var amountSpending: String = ""
    var amountIncome: String = ""
    var books: List<AccountMonthBean> = emptyList()
}
