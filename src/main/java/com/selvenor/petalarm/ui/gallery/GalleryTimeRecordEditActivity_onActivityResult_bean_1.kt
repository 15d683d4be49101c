/*
 * fastjson TypeReference for PetBean, used by onActivityResult to parse the chosen pet.
 */
package com.selvenor.petalarm.ui.gallery

import com.alibaba.fastjson.TypeReference
import module.bean.PetBean

class GalleryTimeRecordEditActivity_onActivityResult_bean_1 : TypeReference<PetBean>()
