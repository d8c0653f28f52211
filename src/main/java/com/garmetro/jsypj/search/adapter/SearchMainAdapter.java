/*
 * Feeds the recent-search part of the search screen: a title row, up to ten history rows newest
 * first, or a placeholder row when there is no history. It keeps three lists: history holds every
 * entry, visibleHistory holds the first ten of them, and historyDisplay, the list passed to
 * setItems and drawn row by row, holds the title at position 0 followed by the visible entries.
 * setItems must run before appendHistory or addHistory, since both write into historyDisplay, and
 * clearHistory, updateItem and removeItem expect appendHistory to have built history and
 * visibleHistory. Row taps, delete icons and the clear-all icon reach the OnItemActionListener
 * given at construction through ItemClickListener.
 */
package com.garmetro.jsypj.search.adapter;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;

import java.util.ArrayList;
import java.util.List;

public class SearchMainAdapter extends RecyclerView.Adapter{

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder tests only title and
     * history, so any other code gets the placeholder layout.
     */
    private static final int TYPE_TITLE = 0x01;
    private static final int TYPE_HISTORY = 0x04;
    private static final int TYPE_EMPTY = 0x05;
    /**
     * All saved entries, newest first; null until the first appendHistory.
     */
    private List<ItemEntity.Item> history;
    /**
     * The first ten entries of history, which are the ones shown as rows.
     */
    private List<ItemEntity.Item> visibleHistory;
    /**
     * Placeholder row reused whenever the history empties; it gets its text and clearable flag
     * only when the history is cleared.
     */
    private ItemEntity.Item emptyItem;

    @Keep
    public static class ItemEntity {
        /**
         * One row: its title and history flags choose its view type, and a row with neither flag
         * set is the placeholder.
         */
        public static class Item {
            private String text;
            private String code;
            private boolean title;
            private boolean clearable;
            private boolean history;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getCode() {
                return code;
            }

            public boolean isTitle() {
                return title;
            }

            public void setTitle(boolean title) {
                this.title = title;
            }

            public void setClearable(boolean clearable) {
                this.clearable = clearable;
            }

            public boolean isHistory() {
                return history;
            }

            public void setHistory(boolean history) {
                this.history = history;
            }

            /**
             * Two items are equal when their texts match, whatever their flags or code, so
             * contains, indexOf and remove on these lists all match by text; two null texts also
             * count as equal.
             */
            @Override
            public boolean equals(Object o) {
                if(o == null) {
                    return false;
                }
                if(o instanceof Item) {
                    return TextUtils.equals(((Item)o).getText(), text);
                }else {
                    return false;
                }
            }
        }
    }

    /**
     * The rows drawn on screen, shared with the caller of setItems; position 0 is the title row.
     */
    private List<ItemEntity.Item> historyDisplay;
    private Context context;
    private OnItemActionListener listener;

    public SearchMainAdapter(Context context, OnItemActionListener listener) {
        emptyItem = new ItemEntity.Item();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, so the caller and the adapter see the same rows.
     */
    public void setItems(List<ItemEntity.Item> items) {
        this.historyDisplay = items;
        notifyDataSetChanged();
    }

    /**
     * Adds entries to the end of history and rebuilds visibleHistory from its first ten: with 12
     * entries, indexes 0 to 9 are shown while 10 and 11 stay hidden. The shown entries are
     * appended after the rows already in historyDisplay.
     */
    public void appendHistory(List<ItemEntity.Item> items) {
        if(history == null) {
            history = new ArrayList<>();
        }
        history.addAll(items);
        visibleHistory = new ArrayList<>();
        if(history.size() > 10) {
            visibleHistory.addAll(history.subList(0, 10));
        }else {
            visibleHistory.addAll(history);
        }
        historyDisplay.addAll(visibleHistory);
        notifyDataSetChanged();
    }

    /**
     * Returns to the empty state: the visible rows leave historyDisplay, then the row at position
     * 1 is dropped if a row besides the title is left, or else emptyItem is removed. After that,
     * emptyItem is set up as the placeholder and added to both lists, and history is emptied last.
     */
    public void clearHistory() {
        int size = visibleHistory.size();
        historyDisplay.removeAll(visibleHistory);
        if(historyDisplay.size() > 1) {
            historyDisplay.remove(1);
        }else {
            historyDisplay.remove(emptyItem);
        }
        emptyItem.setText("暂无搜索历史");
        emptyItem.setClearable(true);
        visibleHistory.add(emptyItem);
        historyDisplay.add(emptyItem);
        notifyDataSetChanged();
        history.clear();
    }

    /**
     * Replaces the first entry of history and visibleHistory, and the display row whose text
     * matches; the caller passes an item equal to the current first entry.
     */
    public void updateItem(ItemEntity.Item history) {
        visibleHistory.set(0, history);
        this.history.set(0, history);
        int index = historyDisplay.indexOf(history);
        historyDisplay.set(index, history);
        notifyDataSetChanged();
    }

    /**
     * Deletes an entry by text. An entry past the first ten only leaves history, with no visible
     * change. A visible entry leaves the display, and if history holds more than ten, the entry at
     * index 10 moves up into the last row; with 12 entries, deleting the third shows the former
     * eleventh as the new tenth row.
     */
    public void removeItem(ItemEntity.Item history) {
        if(visibleHistory.indexOf(history) == -1) {
            this.history.remove(history);
        }else {
            historyDisplay.remove(history);
            notifyDataSetChanged();
            if(this.history.size() > 10) {
                // Index 10 is read while the deleted entry, which sits below index 10, is still in
                // history, so it points at the first hidden entry.
                ItemEntity.Item prev = this.history.get(10);
                int index = historyDisplay.size();
                visibleHistory.add(prev);
                historyDisplay.add(index, prev);
                notifyItemInserted(index);
                this.history.remove(history);
                visibleHistory.remove(history);
            }else {
                visibleHistory.remove(history);
                this.history.remove(history);
                // Removing the last entry falls back to the placeholder through clearHistory.
                if(this.history.size() == 0) {
                    clearHistory();
                    if(historyDisplay.size() > 1) {
                        historyDisplay.remove(1);
                    }else {
                        historyDisplay.remove(emptyItem);
                    }
                    emptyItem.setText("暂无搜索历史");
                    emptyItem.setClearable(true);
                    visibleHistory.add(emptyItem);
                    historyDisplay.add(emptyItem);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Puts a new entry at the front. With empty history the work goes through appendHistory;
     * otherwise the entry goes in at history 0, at visibleHistory 0 and at display position 1,
     * just below the title.
     */
    public void addHistory(ItemEntity.Item history) {
        if(this.history == null || this.history.size() == 0) {
            List<ItemEntity.Item> histories = new ArrayList<>();
            histories.add(history);
            appendHistory(histories);
        }else {
            historyDisplay.remove(emptyItem);//本序列查询历史需要移走占位数据
            // With ten or more entries already, the last shown row (display 10, visible 9) is
            // dropped first so that ten rows stay shown: with 10 entries, history grows to 11
            // while the display keeps the title plus ten.
            if (this.history.size() > 9) {
                historyDisplay.remove(10);
                visibleHistory.remove(9);
                notifyDataSetChanged();
            }
            this.history.add(0, history);
            historyDisplay.add(1, history);
            visibleHistory.add(0, history);
            int size = this.history.size();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than title or history, including TYPE_EMPTY, gets the no-history
        // layout.
        if(viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_title_view, parent, false);
            holder = new TitleHolder(view);
        }else if(viewType == TYPE_HISTORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_history_view, parent, false);
            holder = new HistoryHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_no_history, parent, false);
            holder = new NoHistoryHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Click listeners are set again on every bind, so recycled views act on the item now at
        // this position.
        if( holder instanceof TitleHolder) {
            ItemEntity.Item title = historyDisplay.get(position);
            ((TitleHolder) holder).titleText.setText(title.getText());
            ((TitleHolder) holder).clearAllIcon.setOnClickListener(new ItemClickListener(true));
        }else if(holder instanceof HistoryHolder){
            ItemEntity.Item history = historyDisplay.get(position);
            ((HistoryHolder) holder).historyText.setText(history.getText());
            ((HistoryHolder) holder).clearOneIcon.setOnClickListener(new ItemClickListener(history, true));
            holder.itemView.setOnClickListener(new ItemClickListener(history));
        }else {
            // The placeholder's text is hidden while history has entries and shown otherwise.
            if(history != null && history.size() > 0) {
                ((NoHistoryHolder)holder).emptyText.setVisibility(View.GONE);
            }else {
                ((NoHistoryHolder)holder).emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems supplies a list.
        return historyDisplay == null ? 0 : historyDisplay.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The title flag is checked before the history flag, and an item with neither flag is the
        // placeholder.
        ItemEntity.Item item = historyDisplay.get(position);
        if(item.isTitle()) {
            return TYPE_TITLE;
        }else if(item.isHistory()){
            return TYPE_HISTORY;
        }else {
            return TYPE_EMPTY;
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView clearAllIcon;

        public TitleHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_search_title);
            clearAllIcon = (ImageView) itemView.findViewById(R.id.iv_clearall);
        }
    }

    private class HistoryHolder extends RecyclerView.ViewHolder {

        private TextView historyText;
        private ImageView clearOneIcon;
        private TextView secondaryText;
        private View divider;
        private LinearLayout itemLayout;

        public HistoryHolder(View itemView) {
            super(itemView);

            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            clearOneIcon = (ImageView) itemView.findViewById(R.id.iv_clear_one);
            secondaryText = (TextView) itemView.findViewById(R.id.tv_no_history);
            divider = itemView.findViewById(R.id.line);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_history_item);
        }
    }

    private class NoHistoryHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public NoHistoryHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.tv_no_history);
        }
    }

    /**
     * One listener class for three actions, chosen by constructor: item alone for a row tap, item
     * with delete for the delete icon, and the boolean-only form for clear-all, which leaves item
     * null.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ItemEntity.Item item;
        private boolean deleteMode;
        private boolean clearMode;

        public ItemClickListener(ItemEntity.Item item) {
            this.item = item;
        }

        public ItemClickListener(ItemEntity.Item item, boolean delete) {
            this.item = item;
            this.deleteMode = delete;
        }

        public ItemClickListener(boolean clearAll) {
            this.clearMode = clearAll;
        }

        @Override
        public void onClick(View v) {
            // Delete is checked before clear-all, and a listener with neither flag set handles a
            // row tap.
            if(deleteMode) {
                listener.onItemDelete(item);
            }else if(clearMode){
                listener.onClearAll();
            }else {
                listener.onItemClick(item);
            }
        }
    }

    /**
     * Implemented by the screen that owns the history list; each callback except onClearAll
     * receives the Item bound to the tapped row.
     */
    public interface OnItemActionListener {
        public void onItemClick(ItemEntity.Item item);
        public void onClearAll();
        public void onItemDelete(ItemEntity.Item item);
    }
}
