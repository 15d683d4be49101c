/*
 * Expandable list that adds scroll, which turns a group index and a child index into one flat row
 * position and then smooth-scrolls to bring that row into view.
 */
package com.selvenor.petalarm.ui.breed.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class AddressListView extends ExpandableListView {

    public AddressListView(Context context) {
        super(context);
    }

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Counts one row for each earlier group, plus its children when that group is expanded, then
     * one row for the target group itself. Example: groups 0 and 1 expanded with 3 and 4 children,
     * scroll(2, 0) gives (1+3)+(1+4)+1 = 10, the first child of group 2, whose own row is 9.
     */
    public void scroll(int groupPosition, int childPosition) {
        int count=0;
        for(int j=0;j<groupPosition;j++){
            //外层item
            count++;
            //如果展开
            if(isGroupExpanded(j)){
                //展开子list
                count+=getExpandableListAdapter().getChildrenCount(j);
            }
        }
        //当前组的外层item
        count++;
        //加上子项偏移，定位到具体的内层
        super.smoothScrollToPosition(count+childPosition);
    }
}
