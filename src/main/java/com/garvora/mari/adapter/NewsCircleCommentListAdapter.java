/*
 * Adapter for a ShaiShai comment list where each row shows one top-level comment with its replies
 * nested beneath it in commRepeatLayout. Row data comes from the list returned by getCommList.
 * Taps and long presses on either a comment or a reply go to one OnItemCommRepeatListener as a
 * pair: the top-level comment and the comment actually touched. This tells the caller both which
 * thread was touched and whom to reply to.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.model.NewsCircleComment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒晒评论列表，每条评论下方内嵌其回复（与 ActivityFAQListAdapter 相同）
 */
public class NewsCircleCommentListAdapter extends BaseAdapter {

    private Context context;
    private OnItemCommRepeatListener onItemCommRepeatListener;
    private List<NewsCircleComment> commList = new ArrayList<>();

    public NewsCircleCommentListAdapter(Context context) {
        this.context = context;
    }

    // 须在行可点击前设置
    public void setOnItemCommRepeatListener(OnItemCommRepeatListener onItemCommRepeatListener) {
        this.onItemCommRepeatListener = onItemCommRepeatListener;
    }

    /**
     * Returns the live list; callers add to it and then notify the adapter.
     */
    public List<NewsCircleComment> getCommList() {
        return commList;
    }

    @Override
    public int getCount() {
        return commList.size();
    }

    @Override
    public Object getItem(int position) {
        return commList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.hwd_mari_comment_item_view, parent,false);
            ViewHolder holder = new ViewHolder();
            holder.avatarImageView = (CircleImageView) convertView.findViewById(R.id.avatarImageView);
            holder.userNameText = (TextView) convertView.findViewById(R.id.userNameText);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.createTimeText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.commRepeatLayout = (LinearLayout) convertView.findViewById(R.id.commRepeatLayout);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final NewsCircleComment comm = commList.get(position);
        // Listeners are set again on every bind because a recycled row must report the comment now
        // at this position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 顶层评论：父评论与被回复的都是它自己
                onItemCommRepeatListener.onItemcommClick(comm, comm);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemCommRepeatListener.onItemcommLongClick(comm, comm);
                return false;
            }
        });

        ImageLoader.getInstance().displayImage(comm.getAvatar(), holder.avatarImageView);
        holder.userNameText.setText(comm.getUserName());
        holder.createTimeText.setText(comm.getCreateTimeStr());
        holder.contentText.setText(comm.getContent());
        // 复用的行先清掉旧的回复
        holder.commRepeatLayout.removeAllViews();
        // A null reply list leaves the cleared container empty. Each reply adds two children, a
        // divider then the reply view, so 3 replies give 6 views.
        if(comm.getSubCommentList()!=null){
            for(final NewsCircleComment circleComm : comm.getSubCommentList()){
                ImageView lineView = new ImageView(context);
                lineView.setImageDrawable(context.getResources().getDrawable(R.drawable.line1));
                // The divider is full width and 5 pixels high, inset on the left by layout_x_30.
                lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                lineView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.layout_x_30), 0, 0, 0);
                holder.commRepeatLayout.addView(lineView);

                // Reply rows reuse the comment item layout and are inflated anew on every bind,
                // since the container was cleared; only the outer row is recycled.
                View view = LayoutInflater.from(context).inflate(R.layout.hwd_mari_comment_item_view, parent,false);
                CircleImageView avatarImageView = (CircleImageView) view.findViewById(R.id.avatarImageView);
                TextView userNameText = (TextView) view.findViewById(R.id.userNameText);
                TextView createTimeText = (TextView) view.findViewById(R.id.createTimeText);
                TextView contentText = (TextView) view.findViewById(R.id.contentText);
                // circleComm is final per iteration, so each reply view's listener captures its
                // own reply while comm remains the outer comment.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 回复：父评论为外层评论，被回复的是这条回复
                        onItemCommRepeatListener.onItemcommClick(comm, circleComm);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemCommRepeatListener.onItemcommLongClick(comm, circleComm);
                        return false;
                    }
                });

                ImageLoader.getInstance().displayImage(circleComm.getAvatar(), avatarImageView);
                userNameText.setText(circleComm.getUserName());
                createTimeText.setText(circleComm.getCreateTimeStr());
                contentText.setText(circleComm.getContent());
                holder.commRepeatLayout.addView(view);
            }
        }

        return convertView;
    }

    /**
     * Parameter order is the outer comment, then the touched one; callers can test parent == user
     * to tell a top-level tap from a reply tap.
     */
    public interface OnItemCommRepeatListener{
        void onItemcommLongClick(NewsCircleComment parent, NewsCircleComment user);
        void onItemcommClick(NewsCircleComment parent, NewsCircleComment user);
    }

    class ViewHolder{
        CircleImageView avatarImageView;
        TextView userNameText;
        TextView createTimeText;
        TextView contentText;
        LinearLayout commRepeatLayout;
    }
}
