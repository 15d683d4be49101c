package module.widget.drag_list_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The adapter of a DragListView. It works on the caller's list itself, so a drag reorders that
 * list. Subclasses build the rows in getItemView.
 */
public abstract class DragListViewAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> dataList;

    public DragListViewAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Moves the item at from to position to, shifting the items between, and redraws.
     */
    void move(int from, int to) {
        T item = dataList.remove(from);
        dataList.add(to, item);
        notifyDataSetChanged();
    }
}
