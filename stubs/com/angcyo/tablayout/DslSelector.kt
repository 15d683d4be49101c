// Stand-in for the DslTabLayout library (not served by any registry): only the members this app calls.
package com.angcyo.tablayout

/** The selection state of a [DslTabLayout]. */
class DslSelector {
    /** The selected tab, -1 while none is. */
    var dslSelectIndex = -1
        internal set
}
