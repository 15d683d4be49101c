/*
 * Key, value and name triple with a lookup by key.
 */
package module.bean

class SoundBean(var key:Int,var value:String,var name:String) {
    companion object {
        /**
         * Scans in order and returns the first match; null for a null list or no match.
         */
        fun getValueByKey(list:List<SoundBean>?,key:Int):SoundBean?{
            if(list != null){
                for (bean in list){
                    if(bean.key == key){
                        return bean
                    }
                }
            }
            return null
        }

    }

}
