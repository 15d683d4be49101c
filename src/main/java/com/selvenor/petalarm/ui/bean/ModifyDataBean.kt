package com.selvenor.petalarm.ui.bean

/**
 * EventBus event: the year whose account charts are to be shown.
 */
class ModifyDataBean(var year: Int = 0)
