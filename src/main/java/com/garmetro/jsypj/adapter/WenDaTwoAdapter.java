/*
 * Shows at most the first two question-and-answer entries of a WenDaBean list in a RecyclerView.
 * Each cell loads the asker's avatar with a default photo and sets the name, publish date and
 * question text. The reply text is shown only when there is one. getItemCount caps the count at
 * two, so entries past index 1 are never bound.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.bean.WenDaBean;
import com.garmetro.mylibrary.image.ImageUtils;

import java.util.List;

public class WenDaTwoAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; only indexes 0 and 1 are ever read.
     */
    private List<WenDaBean.DataBean> data;
    private Context context;

    public WenDaTwoAdapter(Context context, List<WenDaBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WenDaViewHolder) holder, position);
    }

    public WenDaViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wenda, parent, false);
        WenDaViewHolder wenDaViewHolder = new WenDaViewHolder(view);
        return wenDaViewHolder;
    }

    public void bindHolder(WenDaViewHolder holder, int position) {
        WenDaBean.DataBean bean = data.get(position);
        String headimg = bean.getHeadimg();
        if (bean != null) {
            ImageUtils.loadPhoto(context, headimg, holder.avatarView, R.drawable.ic_main_photo_default);
            holder.nameView.setText(bean.getName());
            holder.timeView.setText(bean.getPublish_date());
            holder.questionView.setText(bean.getContent());
            // A null or empty reply hides the reply view; the else branch also resets a recycled
            // holder that showed a reply before.
            if (bean.getRcontent() != null && !"".equals(bean.getRcontent())) {
                holder.replyView.setText(bean.getRcontent());
                holder.replyView.setVisibility(View.VISIBLE);
            } else {
                holder.replyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list or 0 entries give 0, 1 entry gives 1, and 5 entries give 2.
        if (data == null || data.size() == 0) {
            return 0;
        } else {
            if (data.size() == 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Holds the five views of layout_wenda, looked up once per inflated cell.
     */
    class WenDaViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView questionView;
        private TextView replyView;

        public WenDaViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_askperson);
            nameView = (TextView) itemView.findViewById(R.id.tv_ask_person_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_ask_time);
            questionView = (TextView) itemView.findViewById(R.id.tv_question);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply);
        }
    }
}
