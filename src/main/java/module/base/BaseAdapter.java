/*
 * List adapter over BaseQuickAdapter's shared ViewHolder. It adds clearData, and setNewData
 * ignores null and copies the caller's list, so later edits to that list do not reach the adapter.
 */
package module.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<T> data) {
        // A null list keeps the current rows; pass an empty list to clear them.
        if (data == null) {
            return;
        }

        // 复制到新的列表，不直接持有传入的列表对象
        ArrayList<T> tempData = new ArrayList<>();
        for (T item : data) {
            tempData.add(item);
        }

        super.setNewData(tempData);
    }

}
