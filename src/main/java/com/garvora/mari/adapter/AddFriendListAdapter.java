/*
 * Lists users who can be added as friends. Each row shows avatar, name, user type, a VIP or
 * not-VIP icon and signature, plus a button that sends a friend request through the Hyphenate
 * contact manager. Callers fill the list from getUserList and notify the adapter; the list object
 * itself is never replaced.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.model.UserInfoBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddFriendListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<UserInfoBean> userList = new ArrayList<UserInfoBean>();

    public AddFriendListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public List<UserInfoBean> getUserList(){
        return userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        @ViewInject(R.id.avatar)
        CircleImageView avatar;
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.userType)
        TextView userType;
        @ViewInject(R.id.isVipImg)
        ImageView isVipImg;
        @ViewInject(R.id.signature)
        TextView signature;
        @ViewInject(R.id.addFriendBtn)
        Button addFriendBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and injected only when no recycled view is given; the holder is then
        // always read back from the tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.hwd_mari_add_friend_item_view, parent, false);
            ViewHolder holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Declared final so the click listener below can capture it.
        final UserInfoBean userInfo = userList.get(position);
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.avatar);
        holder.userName.setText(userInfo.getUserName());
        holder.userType.setText(userInfo.getUserTypeStr());
        // Only 1 shows the VIP icon; any other value shows the not-VIP one, so a recycled row
        // keeps no icon of the user it last showed.
        if (userInfo.getIsAuth() == 1) {
            holder.isVipImg.setImageResource(R.drawable.icon_vip);
        } else {
            holder.isVipImg.setImageResource(R.drawable.icon_not_vip);
        }
        holder.signature.setText(userInfo.getSignature());
        // The click listener is replaced on each bind and captures the user at this position, so a
        // recycled row sends its request for the user it currently shows.
        holder.addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made directly in the click handler, with the user's Hyphenate id
                // and an empty reason string.
                try {
                    // The success toast appears only if addContact returns without throwing; on a
                    // HyphenateException the failure is shown instead.
                    EMClient.getInstance().contactManager().addContact(userInfo.getHxUId(), "");
                    SystemToastDialog.showShortToast(context, "添加好友申请成功，等待对方同意");
                } catch (HyphenateException e) {
                    // The stack trace is printed as well as the failure toast, so the cause of the
                    // failure is seen only in the log.
                    e.printStackTrace();
                    SystemToastDialog.showShortToast(context, "添加好友申请失败");
                }
            }
        });
        return convertView;
    }
}
