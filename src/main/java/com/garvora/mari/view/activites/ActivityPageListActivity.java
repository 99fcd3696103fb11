/*
 * Every edit of the search box, and each pull-down or pull-up on the list, calls queryPagelist. It
 * stores its two flags in fields and sends the trimmed keyword with the current page. The handler
 * reads those flags when the reply comes back. Tapping a result opens its detail screen and closes
 * this search screen.
 */
package com.garvora.mari.view.activites;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityPageListAdapter;
import com.garvora.mari.component.RefreshListView;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.model.ActivityInfo;

import java.util.List;

/**
 * Keyword search over activities with pull-to-refresh and load-more paging; replies arrive on
 * refreshHandler as WHAT_ACTIVITY_PAGELIST.
 */
public class ActivityPageListActivity extends ListActivity implements TextWatcher,
        RefreshListView.OnLoadingListener,AdapterView.OnItemClickListener {
    private EditText seacherParamEdit;
    private RefreshListView listView;
    private ActivityPageListAdapter adapter;
    /**
     * Page of the last request: reset to 1 by edits and pull-down, raised by pull-up.
     */
    private int currentPage = 1;
    /**
     * Written by queryPagelist and read in refreshHandler for the same request. They decide
     * whether to append instead of replace, and whether to end the refresh view's loading state.
     */
    private boolean isQueryMoreActivityFlag = false,isPullOrPushFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwd_mari_activity_page_list_view);
        seacherParamEdit = (EditText)findViewById(R.id.seacherParamEdit);
        seacherParamEdit.addTextChangedListener(this);
        adapter = new ActivityPageListAdapter(this);
        listView = (RefreshListView)getListView();
        listView.setOnLoadingListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 返回键
     * @param view
     */
    public void onBack(View view){
        // Closes the screen; the View parameter lets it serve as a click handler.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit searches page 1 for the keyword; the reply replaces the list.
        currentPage = 1;
        queryPagelist(false,false);
    }

    /**
     * 查询列表
     */
    private void queryPagelist(boolean isQueryMoreActivityFlag,boolean isPullOrPushFlag){
        this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
        this.isPullOrPushFlag = isPullOrPushFlag;
        // The keyword is trimmed, so a box holding only spaces searches with an empty keyword. The
        // two other filters are passed as null.
        ActivitiesHttps.getInstance(this).activityPageList(seacherParamEdit.getText().toString().trim(),null,
                null, currentPage,refreshHandler);
    }
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case BaseConst.WHAT_ACTIVITY_PAGELIST:
                    List<ActivityInfo> activityList = (List<ActivityInfo>)msg.obj;
                    // Page 1 replaces the list, and loadCompleted is called only for refresh-view
                    // requests. An empty page does not roll currentPage back.
                    if(!isQueryMoreActivityFlag){
                        adapter.getActivityInfoList().clear();
                    }
                    if(isPullOrPushFlag){
                        listView.loadCompleted();
                    }
                    adapter.getActivityInfoList().addAll(activityList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public void onLoadNew() {
        // Pull-down restarts from page 1 and replaces the list.
        currentPage = 1;
        queryPagelist(false,true);
    }

    @Override
    public void onLoadMore() {
        // Pull-up asks for the next page and appends. If that page comes back empty, currentPage
        // still moves on.
        currentPage = currentPage+1;
        queryPagelist(true,true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityInfo info = (ActivityInfo)parent.getItemAtPosition(position);
        Intent in = new Intent(this,ActivityDetailActivity.class);
        in.putExtra("activityId",info.getActivityId());
        startActivity(in);
        // The search screen finishes after opening the detail, so going back skips past it.
        finish();
    }
}
