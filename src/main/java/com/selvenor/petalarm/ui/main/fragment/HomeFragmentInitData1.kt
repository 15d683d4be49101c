/*
 * Wraps the rvList property of a HomeFragment receiver as a zero-argument property reference that
 * reads it again on each get.
 */
package com.selvenor.petalarm.ui.main.fragment

import kotlin.jvm.internal.PropertyReference0Impl

internal class HomeFragmentInitData1(receiver: Any?) : PropertyReference0Impl(receiver,
        HomeFragment::class.java, "rvList", "getRvList()Lcom/jude/easyrecyclerview/EasyRecyclerView;", 0) {
    override fun get(): Any? = (receiver as HomeFragment).rvList
}
