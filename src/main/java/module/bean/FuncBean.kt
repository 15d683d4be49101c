package module.bean

/**
 * A home function tile: its id, name and icon drawable resource.
 */
class FuncBean : Cloneable {
    var id = 0
    var name = ""
    var icon = 0

    public override fun clone(): FuncBean {
        return super.clone() as FuncBean
    }
}
