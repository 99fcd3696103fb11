/*
 * Adapter for the list of registered attendees, showing each ActivityMember's avatar and name.
 * Callers fill the list returned by getMemberList and then notify the adapter. getView recycles
 * rows through a ViewHolder kept in the view tag.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.model.ActivityMember;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 已报名参会人员：头像 + 名字
 */
public class MeetingPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityMember> memberList = new ArrayList<ActivityMember>();

    public MeetingPeopleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live backing list, not a copy; changes appear only after notifyDataSetChanged.
     */
    public List<ActivityMember> getMemberList() {
        return memberList;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row gets a new holder; a recycled row keeps the holder it got when first
        // inflated, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_meeting_people_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.memberAvatar);
            holder.name = (TextView) convertView.findViewById(R.id.memberName);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ActivityMember member = memberList.get(position);
        // Every bind reloads the avatar, so a recycled row is pointed at the new member's image.
        ImageLoader.getInstance().displayImage(member.getAvatar(), holder.avatar);
        holder.name.setText(member.getUserName());
        return convertView;
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView name;
    }
}
