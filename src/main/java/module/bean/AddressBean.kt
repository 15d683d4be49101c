package module.bean

/**
 * A delivery address. province, city and county are region ids; the *_name fields are their
 * names.
 */
class AddressBean {
    var id = 0
    var contacter = ""
    var mobile = ""
    var province = 0
    var city = 0
    var county = 0
    var province_name = ""
    var city_name = ""
    var county_name = ""
    var address = ""
}
