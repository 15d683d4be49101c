/*
 * Holds the generic type MattingResBean so fastjson can parse JSON into it.
 */
package com.selvenor.petalarm.ui.camera

import com.alibaba.fastjson.TypeReference

import module.bean.MattingResBean

class MattingResTypeReference : TypeReference<MattingResBean>()
