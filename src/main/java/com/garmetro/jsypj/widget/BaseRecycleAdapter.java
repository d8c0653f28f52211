/*
 * A generic RecyclerView adapter. Subclasses fill each row in convert, and rows can use a single
 * layout or a layout picked per item by MultiTypeSupport. In multi-type mode, getItemViewType
 * returns the layout resource id itself, and onCreateViewHolder inflates that id. Click and
 * long-click listeners are attached on every bind and receive the holder's current adapter
 * position.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleHolder> {

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutId;
    protected LayoutInflater mInflater;
    private MultiTypeSupport mMultiTypeSupport;

    public BaseRecycleAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
        mLayoutId = layoutId;
    }

    /**
     * Passes -1 as the layout. In this mode the real layout id arrives later as the view type.
     */
    public BaseRecycleAdapter(Context context, List<T> data, MultiTypeSupport<T> multiTypeSupport) {
        this(context, data, -1);
        mMultiTypeSupport = multiTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiTypeSupport != null) {
            return mMultiTypeSupport.getLayoutId(mData.get(position), position);
        }
        // Without MultiTypeSupport every row has the same view type, RecyclerView's default of 0.
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecycleHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (mMultiTypeSupport != null) {
            // The view type i is the layout id from getItemViewType, so it replaces the stored id
            // before inflating.
            mLayoutId = i;
        }
        View view = mInflater.inflate(mLayoutId, viewGroup, false);
        return new BaseRecycleHolder(view);

    }

    @Override
    public void onBindViewHolder(final BaseRecycleHolder baseRecycleHolder, final int position) {

        // The click and long-click listeners report the holder's position at the time of the
        // click, which stays right after items are inserted or removed without a rebind.
        if (mItemClickListener != null) {
            baseRecycleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(baseRecycleHolder.getAdapterPosition());

                }
            });
        }

        if (mLongClickListener != null) {
            baseRecycleHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mLongClickListener.onLongClick(baseRecycleHolder.getAdapterPosition());
                }
            });
        }

        // Called on every bind, including rebinds of recycled holders, so convert has to set every
        // view it touches.
        convert(baseRecycleHolder, mData.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list shows as 0 rows, not a crash.
        return mData != null ? mData.size() : 0;
    }

    public abstract void convert(BaseRecycleHolder baseRecycleHolder, T item);

    public OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public OnLongClickListener mLongClickListener;

    public void  setOnLongClickListener(OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public interface OnLongClickListener {
        boolean onLongClick(int position);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
