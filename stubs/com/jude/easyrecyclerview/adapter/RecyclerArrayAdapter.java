// Stand-in for the EasyRecyclerView library (not served by any registry): only the members this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter of T: rows are the header views, then one row per item (built by
 * OnCreateViewHolder and bound through BaseViewHolder.setData), then the footer views. setMore adds
 * a footer that shows "load more" while more pages can follow: binding it (it scrolled into view)
 * calls OnMoreListener.onMoreShow once per page. Adding an empty batch, stopMore and pauseMore turn
 * it into the no-more or the error footer.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        /** position is the item's index in the data. */
        void onItemClick(int position);
    }

    protected List<T> mObjects = new ArrayList<>();
    protected ArrayList<ItemView> headers = new ArrayList<>();
    protected ArrayList<ItemView> footers = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    private RecyclerView.AdapterDataObserver mObserver;
    private EventFooter mEventFooter;
    private boolean mNotifyOnChange = true;
    private final Context mContext;
    private final Object mLock = new Object();

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    // ---------------------------------------------------------------- data

    public void add(T object) {
        getEventFooter().addData(object == null ? 0 : 1);
        if (object != null) {
            synchronized (mLock) {
                mObjects.add(object);
            }
        }
        if (mObserver != null) mObserver.onItemRangeInserted(getCount() + 1, 1);
        if (mNotifyOnChange) notifyItemInserted(headers.size() + getCount());
    }

    public void addAll(Collection<? extends T> collection) {
        getEventFooter().addData(collection == null ? 0 : collection.size());
        if (collection != null && collection.size() != 0) {
            synchronized (mLock) {
                mObjects.addAll(collection);
            }
        }
        int dataCount = collection == null ? 0 : collection.size();
        if (mObserver != null) mObserver.onItemRangeInserted(getCount() - dataCount + 1, dataCount);
        if (mNotifyOnChange) notifyItemRangeInserted(headers.size() + getCount() - dataCount, dataCount);
    }

    /** Removes the item at data index position. */
    public void remove(int position) {
        synchronized (mLock) {
            mObjects.remove(position);
        }
        if (mObserver != null) mObserver.onItemRangeRemoved(position, 1);
        if (mNotifyOnChange) notifyItemRemoved(headers.size() + position);
    }

    /** Removes all items; the load-more footer starts over. */
    public void clear() {
        int count = mObjects.size();
        getEventFooter().clear();
        synchronized (mLock) {
            mObjects.clear();
        }
        if (mObserver != null) mObserver.onChanged();
        if (mNotifyOnChange) notifyItemRangeRemoved(headers.size(), count);
    }

    /** With false, add, addAll, remove and clear leave notifying the list to the caller. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /** A copy of the items. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The number of items, not counting headers and footers. */
    public int getCount() {
        return mObjects.size();
    }

    // ---------------------------------------------------------------- headers and footers

    public void addHeader(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        footers.add(view);
        notifyItemInserted(headers.size() + getCount() + footers.size() - 1);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void removeHeader(ItemView view) {
        int position = headers.indexOf(view);
        if (position >= 0) {
            headers.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeFooter(ItemView view) {
        int position = headers.size() + getCount() + footers.indexOf(view);
        if (footers.remove(view)) {
            notifyItemRemoved(position);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---------------------------------------------------------------- load more

    /** Adds the load-more footer from the layout res; onMoreShow asks for the next page. */
    public void setMore(int res, OnMoreListener listener) {
        getEventFooter().setMore(inflate(res), listener);
    }

    /** The footer shown once no more pages follow. */
    public void setNoMore(int res) {
        getEventFooter().setNoMore(inflate(res), null);
    }

    /** The footer shown once no more pages follow; null shows nothing there. */
    public void setNoMore(View view, OnNoMoreListener listener) {
        getEventFooter().setNoMore(view, listener);
    }

    /** The footer shown after pauseMore; a tap on it calls onErrorClick. */
    public void setError(int res, OnErrorListener listener) {
        getEventFooter().setError(inflate(res), listener);
    }

    /** No more pages: shows the no-more footer. */
    public void stopMore() {
        getEventFooter().showNoMore();
    }

    /** Loading failed: shows the error footer. */
    public void pauseMore() {
        getEventFooter().showError();
    }

    /** Shows the load-more footer again and asks for the page. */
    public void resumeMore() {
        getEventFooter().resume();
    }

    private View inflate(int res) {
        return LayoutInflater.from(mContext).inflate(res, new FrameLayout(mContext), false);
    }

    private EventFooter getEventFooter() {
        if (mEventFooter == null) {
            mEventFooter = new EventFooter();
        }
        return mEventFooter;
    }

    // ---------------------------------------------------------------- click

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    /** The view type of the item at data index position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    /** Builds the holder for an item row of viewType. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final int getItemCount() {
        return mObjects.size() + headers.size() + footers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (headers.size() != 0 && position < headers.size()) {
            return headers.get(position).hashCode();
        }
        if (footers.size() != 0 && position >= headers.size() + mObjects.size()) {
            return footers.get(position - headers.size() - mObjects.size()).hashCode();
        }
        return getViewType(position - headers.size());
    }

    @NonNull
    @Override
    public final BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createSpecialView(parent, viewType);
        if (view != null) {
            return new StateViewHolder(view);
        }
        final BaseViewHolder viewHolder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(viewHolder.getBindingAdapterPosition() - headers.size());
                }
            });
        }
        return viewHolder;
    }

    private View createSpecialView(ViewGroup parent, int viewType) {
        for (ItemView headerView : headers) {
            if (headerView.hashCode() == viewType) {
                return headerView.onCreateView(parent);
            }
        }
        for (ItemView footerView : footers) {
            if (footerView.hashCode() == viewType) {
                return footerView.onCreateView(parent);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (headers.size() != 0 && position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int i = position - headers.size() - mObjects.size();
        if (footers.size() != 0 && i >= 0) {
            footers.get(i).onBindView(holder.itemView);
            return;
        }
        holder.setData(getItem(position - headers.size()));
    }

    /**
     * An EasyRecyclerView's observer is told of every data change directly, so its empty view
     * follows the data even while automatic notification is off.
     */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (observer instanceof EasyRecyclerView.EasyDataObserver) {
            mObserver = observer;
        } else {
            super.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        if (observer == mObserver) {
            mObserver = null;
        } else {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    private static class StateViewHolder extends BaseViewHolder<Object> {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer that follows the paging: hidden before the first page, "load more" while more
     * pages can follow, "no more" after the last one and "error" after a failed load.
     */
    private class EventFooter implements ItemView {
        private static final int HIDE = 0;
        private static final int SHOW_MORE = 1;
        private static final int SHOW_ERROR = 2;
        private static final int SHOW_NO_MORE = 3;

        private View moreView;
        private View noMoreView;
        private View errorView;
        private OnMoreListener onMoreListener;
        private OnErrorListener onErrorListener;
        private OnNoMoreListener onNoMoreListener;
        private int flag = HIDE;
        private boolean hasMore;
        private boolean hasNoMore;
        /** Set while a requested page has not arrived yet, so one footer shows asks only once. */
        private boolean isLoadingMore;
        private boolean added;
        private final List<FrameLayout> containers = new ArrayList<>();

        void setMore(View view, OnMoreListener listener) {
            moreView = view;
            onMoreListener = listener;
            hasMore = true;
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreListener.onMoreClick();
                }
            });
            attach();
            // Data added before setMore already makes a page: the footer shows at once.
            if (getCount() > 0) addData(getCount());
        }

        void setNoMore(View view, OnNoMoreListener listener) {
            noMoreView = view;
            onNoMoreListener = listener;
            hasNoMore = true;
            if (noMoreView != null && onNoMoreListener != null) {
                noMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNoMoreListener.onNoMoreClick();
                    }
                });
            }
            attach();
            for (FrameLayout container : containers) {
                applyFlag(container);
            }
        }

        void setError(View view, OnErrorListener listener) {
            errorView = view;
            onErrorListener = listener;
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorListener.onErrorClick();
                }
            });
            attach();
        }

        private void attach() {
            if (!added) {
                added = true;
                addFooter(this);
            }
        }

        /** A batch of length items arrived: more can follow unless it was empty. */
        void addData(int length) {
            if (hasMore) {
                if (length == 0) {
                    if (flag == HIDE || flag == SHOW_MORE) show(SHOW_NO_MORE);
                } else {
                    show(SHOW_MORE);
                }
            } else if (hasNoMore) {
                show(SHOW_NO_MORE);
            }
            isLoadingMore = false;
        }

        void clear() {
            isLoadingMore = false;
            show(HIDE);
        }

        void showNoMore() {
            isLoadingMore = false;
            show(SHOW_NO_MORE);
        }

        void showError() {
            isLoadingMore = false;
            show(SHOW_ERROR);
        }

        void resume() {
            isLoadingMore = false;
            show(SHOW_MORE);
            onMoreShown();
        }

        /**
         * Switches the footer rows in place, without notifying the list: the data may have changed
         * without notice while automatic notification is off.
         */
        private void show(int newFlag) {
            flag = newFlag;
            for (FrameLayout container : containers) {
                applyFlag(container);
            }
            for (FrameLayout container : containers) {
                if (container.isAttachedToWindow()) {
                    onShown(container);
                    break;
                }
            }
        }

        private void applyFlag(FrameLayout container) {
            View view = null;
            switch (flag) {
                case SHOW_MORE:
                    view = moreView;
                    break;
                case SHOW_NO_MORE:
                    view = noMoreView;
                    break;
                case SHOW_ERROR:
                    view = errorView;
                    break;
            }
            if (container.getChildCount() == 1 && container.getChildAt(0) == view) {
                return;
            }
            container.removeAllViews();
            if (view != null) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
            }
        }

        /** The footer row is on screen. */
        private void onShown(FrameLayout container) {
            if (flag == SHOW_MORE) {
                // Posted: the listener usually changes the data, which the list refuses during
                // layout.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == SHOW_MORE) onMoreShown();
                    }
                });
            } else if (flag == SHOW_ERROR && onErrorListener != null) {
                onErrorListener.onErrorShow();
            } else if (flag == SHOW_NO_MORE && onNoMoreListener != null) {
                onNoMoreListener.onNoMoreShow();
            }
        }

        private void onMoreShown() {
            if (!isLoadingMore && onMoreListener != null) {
                isLoadingMore = true;
                onMoreListener.onMoreShow();
            }
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            containers.add(container);
            return container;
        }

        @Override
        public void onBindView(View headerView) {
            FrameLayout container = (FrameLayout) headerView;
            applyFlag(container);
            onShown(container);
        }
    }
}
