/*
 * Shows a paged, pull-to-refresh list of posts and sends taps to the detail or posting screens.
 * onCreateView builds the views and requests page 1. A pull-down refresh resets to page 1 and a
 * pull-up load-more moves to the next page, both through queryPageList. queryPageList records in
 * two fields whether the request appends and whether a gesture started it. The response arrives
 * later on refreshHandler, which reads those fields to decide whether to clear the adapter's list
 * and which indicator to stop.
 */
package com.garvora.mari.view.shaishai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ShaiShaiXListViewAdapter;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.waterfall.XListView;
import com.garvora.mari.component.waterfall.internal.PLA_AdapterView;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.ShaiShaiHttps;
import com.garvora.mari.model.NewsCircle;

import java.util.List;

public class ShaiShaiFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private TextView isDisplayBottom;
    private XListView xListView;
    private ImageView addShaiShaiBtn;
    private ImageView addBottmBtn;

    private ShaiShaiXListViewAdapter adapter;
    private RelativeLayout bottomLayout;

    /**
     * Page number sent to the server, starting at 1; onRefresh resets it to 1 and onLoadMore
     * raises it by one.
     */
    private int currentPage = 1;
    /**
     * True when the pending request should append to the list instead of replacing it; set by
     * queryPageList and read by refreshHandler.
     */
    private boolean isQueryMoreActivityFlag = false;
    /**
     * True when a pull gesture started the pending request, so the handler must stop the matching
     * refresh or load-more indicator.
     */
    private boolean isPullOrPushFlag = false;
    private MyApp myApp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mari_shaishai_view, container, false);
        // Kept so onClick can check the logged-in user.
        myApp = (MyApp) getActivity().getApplicationContext();
        initView(view);
        // Must run after initView, because setupView uses addShaiShaiBtn, which initView assigns.
        setupView();
        queryPageList(false, false);// 第一次加载数据
        return view;
    }

    private void initView(View view) {
        isDisplayBottom = (TextView) view.findViewById(R.id.isDisplayBottom);
        isDisplayBottom.setOnClickListener(this);

        xListView = (XListView) view.findViewById(R.id.xListView);
        // Enables pull-up loading, which calls onLoadMore.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // The adapter holds the list returned by getmInfos, which refreshHandler clears and fills.
        adapter = new ShaiShaiXListViewAdapter(getActivity(), xListView);
        xListView.setAdapter(adapter);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.shaishaiBottomLayout);
        addShaiShaiBtn = (ImageView) view.findViewById(R.id.addShaiShaiBtn);
        addBottmBtn = (ImageView) view.findViewById(R.id.addBottmBtn);
        addBottmBtn.setOnClickListener(this);
    }

    private void setupView() {
        addShaiShaiBtn.setOnClickListener(this);
    }

    /**
     * 加载数据
     * @param isQueryMoreActivityFlag
     * @param isPullOrPushFlag
     */
    private void queryPageList(boolean isQueryMoreActivityFlag, boolean isPullOrPushFlag) {
        // The flags go into fields because the result comes back later through refreshHandler; the
        // handler uses whichever values the latest call set.
        this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
        this.isPullOrPushFlag = isPullOrPushFlag;
        ShaiShaiHttps.getInstance(getActivity()).queryShaiShaiPageList(currentPage, refreshHandler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isDisplayBottom:
                // Casts the host to MainActivity and switches its bottom bar between visible and
                // gone.
                MainActivity main = (MainActivity) getActivity();
                if (main.main_bottom.getVisibility() == View.VISIBLE) {
                    main.main_bottom.setVisibility(View.GONE);
                } else {
                    main.main_bottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.addShaiShaiBtn:
                // A null userInfo means no user is logged in, so a toast is shown instead of
                // opening AddShaiShaiActivity.
                if (myApp.userInfo == null) {
                    SystemToastDialog.showShortToast(getActivity(), "您还未登录，不能发布晒晒");
                } else {
                    startActivity(new Intent(getContext(), AddShaiShaiActivity.class));
                }
                break;
            case R.id.addBottmBtn:
                // Same login check as for addShaiShaiBtn.
                if (myApp.userInfo == null) {
                    SystemToastDialog.showShortToast(getActivity(), "您还未登录，不能发布晒晒");
                } else {
                    startActivity(new Intent(getContext(), AddShaiShaiActivity.class));
                }
                break;
        }
    }

	@Override
	public void onRefresh() {
		// Example: after pages 1 to 3 are loaded, a pull-down sets currentPage to 1 with flags
		// (false, true), so the handler clears the list, stops the refresh indicator and shows
		// only page 1.
		currentPage = 1;
		queryPageList(false, true);
	}

	@Override
	public void onLoadMore() {
		// Example: with pages 1 and 2 shown, a pull-up requests page 3 with flags (true, true);
		// the handler keeps the existing items, stops load-more and appends.
		currentPage++;
		queryPageList(true, true);
	}

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // The list items are NewsCircle objects; only the post's id is passed to the detail
        // screen, under the "newsId" extra.
        NewsCircle newsCircle = (NewsCircle) parent.getItemAtPosition(position);
        Integer newsId = newsCircle.getNewsId();
        Intent in = new Intent(getContext(), ShaiShaiDetailActivity.class);
        in.putExtra("newsId", newsId);
        startActivity(in);
    }

    // 刷新数据
    @SuppressWarnings("unchecked")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only WHAT_NEWSCIRCLE_PAGELIST is handled here; any other code is ignored.
                case BaseConst.WHAT_NEWSCIRCLE_PAGELIST:

                    // msg.obj is cast to the page's List<NewsCircle>.
                    List<NewsCircle> circleList = (List<NewsCircle>) msg.obj;
                    // The first load has both flags false, so the list is cleared and no indicator
                    // is stopped.
                    if (!isQueryMoreActivityFlag) {
                        adapter.getmInfos().clear();
                    }

                    if (isPullOrPushFlag) {
                        if (isQueryMoreActivityFlag) {
                            xListView.stopLoadMore();
                        } else {
                            xListView.stopRefresh();
                        }
                    }

                    adapter.getmInfos().addAll(circleList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
