package module.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import module.common.viewholder.ItemType;

/**
 * A RecyclerView adapter over a list. Subclasses create the holders in onCreateViewHolder; the
 * adapter binds each holder with setData(position, item) and sends taps on a row to the holder's
 * onItemClick. The list operations do not notify: callers call notifyDataSetChanged (or another
 * notify) themselves. The view type of an ItemType item is its type, otherwise 0. The holder
 * type is left raw, so onCreateViewHolder may return a holder of any item type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class MyRVAdapter<T> extends RecyclerView.Adapter<MyRVAdapter.MyBaseViewHolder> {
    private final List<T> data = new ArrayList<>();

    /**
     * The selected position for adapters that show a selection; -1 means none.
     */
    private int itemPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull MyBaseViewHolder holder, int position) {
        holder.setData(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item instanceof ItemType) {
            return ((ItemType) item).getType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The list itself: changes to it change the adapter's data.
     */
    public List<T> getAllData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public int getSize() {
        return data.size();
    }

    public void add(T item) {
        data.add(item);
    }

    public void add(int index, T item) {
        data.add(index, item);
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
    }

    public T removeAt(int position) {
        return data.remove(position);
    }

    public void clear() {
        data.clear();
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * A holder inflating layoutId into parent. Subclasses fill the row in setData and react to a
     * tap on the row in onItemClick; both do nothing unless overridden.
     */
    public static class MyBaseViewHolder<T> extends RecyclerView.ViewHolder {

        public MyBaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(position);
                    }
                }
            });
        }

        public void setData(int position, T data) {
        }

        public void onItemClick(int position) {
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
