/*
 * Flat record for one ledger entry. Amounts and dates are kept as Strings, and type is the only
 * nullable field.
 */
package module.bean

class AccountMonthBean {
    	var id :Int =0
            var type: String? = null
    	var note_type : String = ""
    	var amount :String = ""
    	var year : String = ""
    	var month :String = ""
    	var day :String = ""
    	/**
    	 * Inferred Int that starts at 1.
    	 */
    	var day_week = 1
    	var bookkeeping_date :String = ""
    	var description :String = ""
    	var note_type_name :String = ""
    	var note_type_icon :String = ""
    	var amount_spending :String = ""
    	var amount_income :String = ""
    	var images :List<String> = emptyList()
    	var year_month:String = ""
}
