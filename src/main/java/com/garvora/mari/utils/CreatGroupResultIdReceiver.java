/*
 * Listens for the group-created broadcast and passes the group id and name to the Handler it was
 * built with, so that the handler's thread gets the result.
 */
package com.garvora.mari.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garvora.mari.https.BaseConst;

/**
 * 创建群组结果广播接收者
 */
public class CreatGroupResultIdReceiver extends BroadcastReceiver {

    private Handler handler;

    public CreatGroupResultIdReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //拿到群组结果，通知Handler
        String action = intent.getAction();
        Message msg = new Message();
        // Intents with any other action are ignored and no message is sent.
        if(action.equals(BaseConst.ACTION_BROADCAST_GROUPID)){
            String groupId = intent.getStringExtra("groupId");
            String groupName = intent.getStringExtra("groupName");
            msg.what = BaseConst.WHAT_GROUPID_BROADCAST;
            // Joins the two extras with a comma, for example "123" and "Run" give "123,Run". A
            // missing extra shows up as "null".
            msg.obj = groupId+","+groupName;
            handler.sendMessage(msg);
        }
    }
}
