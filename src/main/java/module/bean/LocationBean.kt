package module.bean

/**
 * A walk track point: la is the latitude and lo the longitude.
 */
class LocationBean {
    var la = 0.0
    var lo = 0.0
}
