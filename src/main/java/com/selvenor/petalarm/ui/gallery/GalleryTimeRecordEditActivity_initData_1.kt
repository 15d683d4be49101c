/*
 * Gson TypeToken carrying GalleryTimeRecordDetailBean, used by initData to parse the intent extra.
 */
package com.selvenor.petalarm.ui.gallery

import com.google.gson.reflect.TypeToken
import module.bean.GalleryTimeRecordDetailBean

class GalleryTimeRecordEditActivity_initData_1 : TypeToken<GalleryTimeRecordDetailBean>()
