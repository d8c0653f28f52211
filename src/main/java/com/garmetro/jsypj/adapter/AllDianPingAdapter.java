/*
 * Binds review entries to rows of the layout_dianping layout in a RecyclerView, one row per list
 * entry. Each row shows the reviewer's avatar (falling back to a default drawable), name, date and
 * text, plus a star image chosen from the average of a dash-separated grade string. The list is
 * held by reference, so a caller that changes it must call the adapter's notify methods.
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
import com.garmetro.jsypj.bean.DianPingBean;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.List;

public class AllDianPingAdapter extends RecyclerView.Adapter<AllDianPingAdapter.DianPingViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports zero, so bindItem is never reached.
     */
    private List<DianPingBean.DataBean> dataList;

    public AllDianPingAdapter(Context context, List<DianPingBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public DianPingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dianping, parent, false);
        return new DianPingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DianPingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Called from onBindViewHolder for each visible position; rows are recycled, so each text and
     * the avatar are set again on every bind.
     */
    public void bindItem(DianPingViewHolder holder, int position) {
        DianPingBean.DataBean dataBean = dataList.get(position);
        String headimg = dataBean.getHeadimg();
        if (dataBean != null) {
            //加载评论人头像
            ImageUtils.loadPhoto(context, headimg, holder.avatarView, R.drawable.ic_main_photo_default);
            //评论人姓名
            holder.nameView.setText(dataBean.getName());
            //评论时间
            holder.timeView.setText(dataBean.getDate());
            //评论内容
            holder.contentView.setText(dataBean.getInfo());
            int score = 0;
            // The grade arrives as numbers joined by "-", for example "4-5-3"; it is split into
            // parts that are summed and averaged.
            List<String> gradeList = StringUtils.str2List(dataBean.getGrade(), "-");
            int gradeSize = gradeList.size();
            if (gradeSize > 0) {
                for (String str : gradeList) {
                    score = score + StringUtils.toInt(str);
                }
                // Integer division truncates: "4-5-3" sums to 12 and 12/3 gives 4 stars, while
                // "5-4" gives 9/2, which is 4.
                score = score / gradeList.size();
            }
            //评论等级
            if (score == 0) {
                // Only averages from 0 to 5 set an image; for any other value the star view keeps
                // whatever image it already had.
                holder.starView.setImageResource(R.drawable.cell_icon_star_0);
            } else if (score == 1) {
                holder.starView.setImageResource(R.drawable.cell_icon_star_1);
            } else if (score == 2) {
                holder.starView.setImageResource(R.drawable.cell_icon_star_2);
            } else if (score == 3) {
                holder.starView.setImageResource(R.drawable.cell_icon_star_3);
            } else if (score == 4) {
                holder.starView.setImageResource(R.drawable.cell_icon_star_4);
            } else if (score == 5) {
                holder.starView.setImageResource(R.drawable.cell_icon_star_5);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Looks up the five child views once per inflated row so binding does not search the view tree
     * again.
     */
    class DianPingViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;// 头像
        private TextView nameView;// 姓名
        private ImageView starView;// 等级
        private TextView timeView;// 时间
        private TextView contentView;// 评论内容

        public DianPingViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_comment_person);
            nameView = (TextView) itemView.findViewById(R.id.tv_comment_person_name);
            starView = (ImageView) itemView.findViewById(R.id.iv_comment_star);
            timeView = (TextView) itemView.findViewById(R.id.tv_comment_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }
}
