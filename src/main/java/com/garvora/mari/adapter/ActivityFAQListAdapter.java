/*
 * Shows question-and-answer entries as rows, each with avatar, name, time and text, followed by
 * its sub entries drawn inline beneath it. Callers fill the list returned by getCommList and then
 * notify the adapter. Clicks and long clicks on a row or a sub entry go to the listener set with
 * setOnItemCommRepeatListener, always with the top-level entry first. For a top-level row both
 * arguments are the same entry; for a sub entry the second argument is that sub entry.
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
import com.garvora.mari.model.ActivityFAQ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityFAQListAdapter extends BaseAdapter {

    private Context context;
    private OnItemCommRepeatListener onItemCommRepeatListener;
    /**
     * Backing list the adapter reads at draw time; it is exposed by getCommList and never
     * replaced, so additions made from outside show after notifyDataSetChanged.
     */
    private List<ActivityFAQ> commList = new ArrayList<>();

    public ActivityFAQListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemCommRepeatListener(OnItemCommRepeatListener onItemCommRepeatListener) {
        this.onItemCommRepeatListener = onItemCommRepeatListener;
    }

    public List<ActivityFAQ> getCommList() {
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
        final ActivityFAQ comm = commList.get(position);
        // Listeners are set again on every bind, so a recycled view reports the entry now at this
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCommRepeatListener.onItemcommClick(comm, comm);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemCommRepeatListener.onItemcommLongClick(comm, comm);
                // Returning false leaves the long press unconsumed, so a normal click may still
                // follow it.
                return false;
            }
        });

        ImageLoader.getInstance().displayImage(comm.getAvatar(), holder.avatarImageView);
        holder.userNameText.setText(comm.getUserName());
        holder.createTimeText.setText(comm.getCreateTimeStr());
        holder.contentText.setText(comm.getContent());
        // The sub-entry container is cleared first because a recycled row still holds the children
        // added for its previous entry; without this, sub entries would pile up across binds.
        holder.commRepeatLayout.removeAllViews();
        if(comm.getSubFaqList()!=null){
            // For each sub entry a divider image, 5 pixels high and indented by the layout_x_30
            // dimension, is added before an inflated copy of the row layout, so two sub entries
            // give four children: line, entry, line, entry.
            for(final ActivityFAQ circleComm : comm.getSubFaqList()){
                ImageView lineView = new ImageView(context);
                lineView.setImageDrawable(context.getResources().getDrawable(R.drawable.line1));
                lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                lineView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.layout_x_30), 0, 0, 0);
                holder.commRepeatLayout.addView(lineView);

                // These sub rows are built anew on every bind and are never recycled, so the cost
                // of a bind grows with the number of sub entries.
                View view = LayoutInflater.from(context).inflate(R.layout.hwd_mari_comment_item_view, parent,false);
                CircleImageView avatarImageView = (CircleImageView) view.findViewById(R.id.avatarImageView);
                TextView userNameText = (TextView) view.findViewById(R.id.userNameText);
                TextView createTimeText = (TextView) view.findViewById(R.id.createTimeText);
                TextView contentText = (TextView) view.findViewById(R.id.contentText);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Both callbacks are invoked from view click handlers, so they run on the main thread.
     */
    public interface OnItemCommRepeatListener{
        void onItemcommClick(ActivityFAQ parentComm, ActivityFAQ comm);
        void onItemcommLongClick(ActivityFAQ parentComm, ActivityFAQ comm);
    }

    class ViewHolder{
        CircleImageView avatarImageView;
        TextView userNameText;
        TextView createTimeText;
        TextView contentText;
        LinearLayout commRepeatLayout;
    }
}
