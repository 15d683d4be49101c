package module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;

/**
 * CommonTabLayout that hands out its row of tabs, so a screen can put other views between the
 * tabs.
 */
public class MyCommonTabLayout extends CommonTabLayout {

    public MyCommonTabLayout(Context context) {
        super(context);
    }

    public MyCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayout getContainer() {
        return mTabsContainer;
    }
}
