package module.bean

/**
 * One month of a year's consumption trend: income and expense totals for that month.
 */
class AccountConsumptionBean {
    var year = 0
    var month = 0
    var total_income = 0.0
    var total_expense = 0.0
}
