/*
 * Gson TypeToken carrying List<String>, used by getData to parse the image URL list.
 */
package com.selvenor.petalarm.ui.gallery

import com.google.gson.reflect.TypeToken

class GalleryTimeRecordEditActivity_getData_list_1 : TypeToken<List<String>>()
