/*
 * Creates a Hyphenate chat group on a background thread and reports the outcome on the activity's
 * UI thread through a callback. The caller gives the name, an optional description, a member limit
 * and whether the group is public. Success passes back the new group id, and any
 * HyphenateException becomes a failure call.
 */
package com.garvora.mari.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 环信群組工具類
 */
public class HuanXinGroupUtils {

    /**
     * Returns at once. The listener is called later, exactly once, on the UI thread of the given
     * activity.
     */
    public static void autoCreateGroup(final Activity context, final String groupName,String groupDesc,
                                       final int maxUser, final boolean isFree,
                                       final OnHuanXinCreateGroupListener onHuanXiCreateGroupListener){

        /* 群介绍 */
        final String desc = TextUtils.isEmpty(groupDesc)?"这是关于“"+groupName+"”的活动交流群":groupDesc;
        /**
         * 群组类型：   是否是公开群
         EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite——私有群，只有群主可以邀请人；
         EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite——私有群，群成员也能邀请人进群；
         EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval——公开群，加入此群除群主邀请外，需群主或管理员审批；
         EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin——公开群，任何人都能加入此群。
         */
        new Thread(new Runnable() {

            @Override
            public void run() {
                //设置群属性---可设置以下属性
                EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                option.maxUsers = maxUser;// 最大用户数

                try {

                    // isFree false gives a private group that only the owner can invite to. true
                    // gives a public group where joining needs approval.
                    if(!isFree){
                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;//私有群
                    }else {
                        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;//公开群
                    }

                    // Starts with no invited members and a null invite reason.
                    final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc,new String[]{},null,option);
                    // Hops back to the UI thread so the listener can touch views directly.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onHuanXiCreateGroupListener.onHuanXinGreateGroupSuccess(group.getGroupId());

                        }
                    });
                } catch (HyphenateException e) {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onHuanXiCreateGroupListener.onHuanXinGreateGroupFailure();

                        }
                    });
                }
            }
        }).start();
    }

    public interface OnHuanXinCreateGroupListener{

        void onHuanXinGreateGroupSuccess(String groupId);

        void onHuanXinGreateGroupFailure();
    }
}
