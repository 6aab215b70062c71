// Stand-in for BRVAH 2.x's BaseQuickAdapter, written from the app's callers.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each bound by convert() into a row inflated from
 * mLayoutResId. Adds an empty view shown while the list is empty, footer views after the items,
 * item and child click listeners, load-more requests when the last item is bound, and
 * expanding/collapsing of IExpandable items in place. Adapter positions equal data positions
 * plus the header row (setHeaderView) when there is one.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    // Outside the range of the app's item types and of positions used as types.
    private static final int EMPTY_VIEW = Integer.MIN_VALUE + 1;
    private static final int FOOTER_VIEW = Integer.MIN_VALUE + 2;
    private static final int HEADER_VIEW = Integer.MIN_VALUE + 3;

    protected Context mContext;
    protected int mLayoutResId;
    /** The caller's own list (not a copy); never null. */
    protected List<T> mData;

    private FrameLayout mEmptyLayout;
    private boolean mUseEmpty = true;
    private LinearLayout mFooterLayout;
    private LinearLayout mHeaderLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private boolean mLoadMoreFail;
    private boolean mFullPageOnly;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list (keeping the given list object) and resets the load-more state. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        mLoadMoreFail = false;
        notifyDataSetChanged();
    }

    /** Appends rows to the list. */
    public void addData(java.util.Collection<? extends T> newData) {
        // Every row is redrawn here, where the library notifies only the inserted range, so item
        // animations differ.
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (isEmptyViewShown()) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + (mFooterLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyViewShown()) {
            return EMPTY_VIEW;
        }
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        position -= getHeaderLayoutCount();
        return position < mData.size() ? getDefItemViewType(position) : FOOTER_VIEW;
    }

    /** View type of the data item at position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout inflated for rows of the given data view type. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(mEmptyLayout);
        }
        if (viewType == FOOTER_VIEW) {
            return createBaseViewHolder(mFooterLayout);
        }
        if (viewType == HEADER_VIEW) {
            return createBaseViewHolder(mHeaderLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        K holder = createBaseViewHolder(view);
        // convert() may replace this with its own itemView listener.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Decided by position, since subclasses may override getItemViewType.
        position -= getHeaderLayoutCount();
        if (isEmptyViewShown() || position < 0 || position >= mData.size()) {
            return;
        }
        holder.setAdapter(this);
        bindItem(holder, mData.get(position));
        if (position == mData.size() - 1) {
            requestLoadMore();
        }
    }

    /** Binds one data row; BaseSectionQuickAdapter sends header rows elsewhere. */
    protected void bindItem(K holder, T item) {
        convert(holder, item);
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        // Always builds a plain BaseViewHolder, unlike the library, which creates the adapter's
        // own K class by reflection; with a K subclass the unchecked cast here fails once the
        // holder is used as K.
        return (K) new BaseViewHolder(view);
    }

    // ---- empty view and footers ----

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Shown as the only row while the list is empty (unless isUseEmpty(false)). */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void isUseEmpty(boolean useEmpty) {
        mUseEmpty = useEmpty;
        notifyDataSetChanged();
    }

    private boolean isEmptyViewShown() {
        return mUseEmpty && mEmptyLayout != null && mData.isEmpty();
    }

    /** The one header row shown above the items (not while the empty view is shown); replaces an earlier header. */
    public void setHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.removeAllViews();
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /** 1 while a header is set and shown, else 0: adapter positions of items are data positions plus this. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || isEmptyViewShown() ? 0 : 1;
    }

    /** Footer views stack vertically in one row after the last item. */
    public void addFooterView(View footer) {
        boolean inserted = mFooterLayout == null;
        if (inserted) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        if (inserted && !isEmptyViewShown()) {
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
    }

    // ---- load more ----

    /** Requests the next page whenever the last item is bound, posted to recyclerView. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoading = false;
        mLoadMoreEnd = false;
        mLoadMoreFail = false;
    }

    /** From now on, requests are skipped while all rows fit in the RecyclerView (nothing to scroll). */
    public void disableLoadMoreIfNotFullPage() {
        // Only sets a flag that is checked at each request here; the library instead checks once
        // whether the rows fill the RecyclerView and turns load-more off if they do not.
        mFullPageOnly = true;
    }

    /** The requested page arrived; more may follow. */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadMoreEnd = false;
        mLoadMoreFail = false;
    }

    /** No more pages: no further requests until loadMoreComplete() or setNewData(). */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /** The request failed: no automatic retry until loadMoreComplete() or setNewData(). */
    public void loadMoreFail() {
        mLoading = false;
        mLoadMoreFail = true;
    }

    /**
     * No loading, fail or end row is added in this stub, so nothing shows the load-more state and
     * no tap retries after loadMoreFail(); the library shows such a row after the items.
     */
    private void requestLoadMore() {
        if (mLoadMoreListener == null || mLoading || mLoadMoreEnd || mLoadMoreFail) {
            return;
        }
        mLoading = true;
        Runnable request = () -> {
            if (mFullPageOnly && mRecyclerView != null
                    && !mRecyclerView.canScrollVertically(1) && !mRecyclerView.canScrollVertically(-1)) {
                mLoading = false;
                return;
            }
            mLoadMoreListener.onLoadMoreRequested();
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---- click listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- expandable items ----

    /** Inserts the sub items of the IExpandable at position below it; returns how many. */
    public int expand(int position) {
        // Position is taken as a data position here, and the notify calls ignore the header row;
        // the library's expand subtracts getHeaderLayoutCount() from an adapter position first.
        if (getExpandable(position) == null) {
            return 0;
        }
        int count = expandItem(position);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /** Removes the rows shown below the IExpandable at position, collapsing expanded descendants too. */
    public int collapse(int position) {
        if (getExpandable(position) == null) {
            return 0;
        }
        int count = collapseItem(position);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    /** Expands the item at position and all its descendants; returns the rows now shown below it. */
    public int expandAll(int position, boolean animate) {
        if (getExpandable(position) == null) {
            return 0;
        }
        int removed = collapseItem(position);
        int added = expandTree(position);
        if (!animate) {
            notifyDataSetChanged();
            return added;
        }
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1, removed);
        }
        notifyItemChanged(position);
        if (added > 0) {
            notifyItemRangeInserted(position + 1, added);
        }
        return added;
    }

    private IExpandable<?> getExpandable(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    @SuppressWarnings("unchecked")
    private int expandItem(int position) {
        IExpandable<?> expandable = getExpandable(position);
        if (expandable == null || expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(true);
        List<T> subItems = (List<T>) expandable.getSubItems();
        if (subItems == null) {
            return 0;
        }
        mData.addAll(position + 1, subItems);
        return subItems.size();
    }

    private int expandTree(int position) {
        int children = expandItem(position);
        int total = children;
        int childPosition = position + 1;
        for (int i = 0; i < children; i++) {
            int added = expandTree(childPosition);
            total += added;
            childPosition += 1 + added;
        }
        return total;
    }

    private int collapseItem(int position) {
        IExpandable<?> expandable = getExpandable(position);
        if (expandable == null || !expandable.isExpanded()) {
            return 0;
        }
        int count = Math.min(closeTree(expandable), mData.size() - position - 1);
        mData.subList(position + 1, position + 1 + count).clear();
        return count;
    }

    /** Marks expandable and its expanded descendants collapsed; returns the rows they showed. */
    private int closeTree(IExpandable<?> expandable) {
        int count = 0;
        List<?> subItems = expandable.getSubItems();
        if (expandable.isExpanded() && subItems != null) {
            for (Object subItem : subItems) {
                count++;
                if (subItem instanceof IExpandable) {
                    count += closeTree((IExpandable<?>) subItem);
                }
            }
        }
        expandable.setExpanded(false);
        return count;
    }

    // ---- listener interfaces ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
