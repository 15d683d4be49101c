/*
 * Takes the id and follow state as constructor arguments and copies them in.
 */
package module.bean

class FollowChangeBean(id: Int,isFollow:Boolean) {
	var id : Int = 0
	var isFollow :Boolean  = true

	/**
	 * Overwrites the property defaults with the constructor arguments, so the isFollow default of
	 * true never survives construction.
	 */
	init {
		this.id = id
		this.isFollow = isFollow
	}


}
