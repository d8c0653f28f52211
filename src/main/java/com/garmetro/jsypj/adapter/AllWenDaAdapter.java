/*
 * Binds question-and-answer entries to rows of the layout_wenda layout, one row per list entry.
 * Each row shows the asker's avatar, name, publish date and question, and shows the reply text
 * only when a reply exists.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class AllWenDaAdapter extends RecyclerView.Adapter<AllWenDaAdapter.WenDaViewHolder> {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero and the list shows no rows.
     */
    private List<WenDaBean.DataBean> dataList;

    public AllWenDaAdapter(Context context, List<WenDaBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public WenDaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wenda, parent, false);
        return new WenDaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WenDaViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Called for each visible position; because rows are recycled, every view including the
     * reply's visibility is set again here.
     */
    public void bindItem(WenDaViewHolder holder, int position) {
        WenDaBean.DataBean dataBean = dataList.get(position);
        String headimg = dataBean.getHeadimg();
        if (dataBean != null) {
            //加载提问人头像
            ImageUtils.loadPhoto(context, headimg, holder.avatarView, R.drawable.ic_main_photo_default);
            //提问人姓名
            holder.nameView.setText(dataBean.getName());
            //提问时间
            holder.timeView.setText(dataBean.getPublish_date());
            //提问内容
            holder.questionView.setText(dataBean.getContent());
            // Null and empty replies both hide the reply view with GONE so it takes no space;
            // visibility is set on both branches because a row that showed a reply may be reused
            // for an entry without one.
            if (dataBean.getRcontent() != null && !"".equals(dataBean.getRcontent())) {
                holder.replyView.setText(dataBean.getRcontent());
                holder.replyView.setVisibility(View.VISIBLE);
            } else {
                holder.replyView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Holds the five views found once when the row is inflated, so binding does not repeat the
     * lookups.
     */
    class WenDaViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;// 头像
        private TextView nameView;// 姓名
        private TextView timeView;// 时间
        private TextView questionView;// 提问内容
        private TextView replyView;// 回复内容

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
