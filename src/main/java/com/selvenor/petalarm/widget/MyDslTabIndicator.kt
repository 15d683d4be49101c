/*
 * Extends DslTabIndicator unchanged, passing the given tab layout to its constructor.
 */
package com.selvenor.petalarm.widget

import com.angcyo.tablayout.DslTabIndicator
import com.angcyo.tablayout.DslTabLayout

class MyDslTabIndicator(tabLayout: DslTabLayout) : DslTabIndicator(tabLayout)
