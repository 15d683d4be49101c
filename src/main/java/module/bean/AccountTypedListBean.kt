/*
 * Wraps a list of AccountDetailBean entries, which is empty unless assigned.
 */
package module.bean

class AccountTypedListBean {

	var books: List<AccountDetailBean> = emptyList()

}
