// Stand-in for the ConvenientBanner library (not served by any registry): only the members this app calls.
package com.bigkoo.convenientbanner.listener;

/** A tap on the banner page showing item position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
