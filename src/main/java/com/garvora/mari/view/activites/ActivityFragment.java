/*
 * Shows a paged list of activities with an advert carousel on top, filtered by city, college, type
 * and a search option. On creation it locates the device and asks ActivitiesHttps for the combined
 * first page. After that, each filter pop-up, each result from a picker screen and each pull
 * gesture goes through queryActivityPageList, and the replies come back on refreshHandler. The
 * paging fields and the two request flags are shared between request and reply, so the handler
 * acts on whatever the latest request set. Taps on adverts, list rows, the avatar and the add
 * button lead to other screens.
 */
package com.garvora.mari.view.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityCityListAdapter;
import com.garvora.mari.adapter.ActivityInfoAdapter;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.component.RefreshListView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.imageCycle.ImageCycleView;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.SystemStaticDataProvider;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.model.AdvertImage;
import com.garvora.mari.utils.SpinnerPopWin;
import com.garvora.mari.utils.baiduMap.BaiduMapUtils;
import com.garvora.mari.utils.baiduMap.BaiduPoiSearchUtils;
import com.garvora.mari.view.LoginActivity;
import com.garvora.mari.view.activites.citySelected.SelectMoreCityActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView cityBtn,collegeBtn,typeBtn,searchBtn,emptyText;
    private RefreshListView activityListView;
    /**
     * Holds whichever filter pop-up adapter was built last; each filter branch replaces it.
     */
    private ActivityCityListAdapter adapter;
    private ImageView addActBtn;
    private LinearLayout searchLayout;
    public CircleImageView userImage;
    private ActivityInfoAdapter activityAdapter;
    private RelativeLayout titleLayout;
    //参数
    private String collegeName,typeName,cityName,currentPosition,searchName;
    /**
     * Page number of the last request. Load-more raises it before asking, new queries reset it to
     * 1, and an empty load-more reply steps it back.
     */
    private int currentPage =1;
    /**
     * Set by each queryActivityPageList call and read by refreshHandler when the reply arrives.
     * The first says whether rows are appended; the second says whether the RefreshListView is
     * waiting for loadCompleted.
     */
    private boolean isQueryMoreActivityFlag = false,isPullOrPushFlag = false;
    /**
     * Row index chosen last in each filter pop-up, handed to its adapter when the pop-up is
     * rebuilt. The school index starts at -1, while the others start at row 0.
     */
    private int currentCity = 0,currentSchool = -1,currentType = 0,currentSearch = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mari_activites, container, false);
        // initView must run before initData, because the location callback writes to cityBtn and
        // the adapter is attached to activityListView.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        titleLayout = (RelativeLayout)view.findViewById(R.id.titleLayout);
        searchLayout = (LinearLayout)view.findViewById(R.id.searchLayout);
        activityListView = (RefreshListView)view.findViewById(R.id.activityListView);
        userImage = (CircleImageView)view.findViewById(R.id.userTitleIcon);

        // The avatar is loaded only if a user is already stored on the application object.
        MyApp myApp = (MyApp)getActivity().getApplicationContext();
        if(myApp.userInfo!=null){
            ImageLoader.getInstance().displayImage(myApp.userInfo.getAvatar(),userImage);
        }
        addActBtn = (ImageView)view.findViewById(R.id.titleAddBtn);

        cityBtn = (TextView)view.findViewById(R.id.cityBtn); //城市
        collegeBtn = (TextView)view.findViewById(R.id.collegeBtn);//大学
        typeBtn = (TextView)view.findViewById(R.id.typeBtn);//类型
        searchBtn = (TextView)view.findViewById(R.id.searchBtn);//筛选
        emptyText = (TextView)view.findViewById(R.id.emptyText);
        cityBtn.setOnClickListener(this);
        collegeBtn.setOnClickListener(this);
        typeBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        activityListView.setOnItemClickListener(this);
        // Pull-down reloads page 1 and replaces the list; pull-up asks for the next page and
        // appends. Both pass true so the handler ends the refresh view's loading state.
        activityListView.setOnLoadingListener(new RefreshListView.OnLoadingListener() {
            @Override
            public void onLoadNew() {
                currentPage = 1;
                queryActivityPageList(false,true);
            }

            @Override
            public void onLoadMore() {
                currentPage = currentPage+1;
                queryActivityPageList(true,true);
            }
        });
        userImage.setOnClickListener(this);
        addActBtn.setOnClickListener(this);
    }

    /**
     * Intent extra key under which the college picker receives the current city.
     */
    public static final String LAST_ACTIVITY_INTENT_PARAM_LOCATE_CITY = "currentCity";
    /**
     * 初始化，查询默认活动列表
     */
    private void initData() {
        //1.加载百度地图，定位，获取当前城市地址,请求默认数据
        BaiduMapUtils.getInstance(getActivity()).getLocate(new BaiduMapUtils.OnLocationMapListener() {
            @Override
            public void getCurrLocation(BDLocation location) {
                Log.i(ActivityFragment.class.getName(),"进入到定位方法中.................");
                // The located city becomes both the filter city and the remembered location.
                cityName = location.getCity();
                currentPosition = location.getCity();
                cityBtn.setText(cityName);
                // The first load fetches activities and adverts together; the handler treats
                // WHAT_APP_INDEX as that combined result.
                ActivitiesHttps.getInstance(getActivity()).queryAppIndexInfo(cityName,refreshHandler);
            }
        });

        // Created here; its activity and advert lists are filled later by refreshHandler.
        activityAdapter = new ActivityInfoAdapter(getActivity(),adCycleViewListener);
        activityListView.setAdapter(activityAdapter);
    }

    /**
     * 分页查询活动
     * 按地址客查询
     */
    private void queryActivityPageList(boolean isQueryMoreActivityFlag,boolean isPullOrPushFlag){
        this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
        this.isPullOrPushFlag = isPullOrPushFlag;
        // A new query (not a load-more) starts from page 1.
        if(!isQueryMoreActivityFlag) currentPage = 1;
        // The city sent is the button text, not cityName, and the 全部 label is sent as an empty
        // string. For example, picking a district sets the button text but leaves cityName
        // unchanged, and the district is what gets sent.
        String city_name = "";
        if(!cityBtn.getText().toString().equals("全部")){
            city_name = cityBtn.getText().toString();
        }
        ActivitiesHttps.getInstance(getActivity()).queryActivityPageList(city_name,
                collegeName,
                typeName,searchName,currentPage,refreshHandler);
    }

    /**
     * Receives replies for both request kinds; the cases differ in whether page state and the
     * refresh view are touched.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseConst.WHAT_APP_INDEX://查询活动+广告
                    // The combined reply is a map whose "activityList" and "advertList" entries
                    // replace both adapter lists. This case leaves currentPage and the refresh
                    // view alone.
                    HashMap<String, Object> resultMap = (HashMap<String, Object>) msg.obj;
                    activityAdapter.getActivityInfoList().clear();
                    activityAdapter.getAdInfoList().clear();
                    activityAdapter.getActivityInfoList().addAll((ArrayList) resultMap.get("activityList"));
                    activityAdapter.getAdInfoList().addAll((ArrayList) resultMap.get("advertList"));
                    activityAdapter.notifyDataSetChanged();
                    break;
                case BaseConst.WHAT_INDEX_ACTIVITY_PAGELIST://查询活动
                    List<ActivityInfo> activityList =(List<ActivityInfo>) msg.obj;
                    // A new query clears the rows first. A load-more that comes back empty steps
                    // currentPage back, so the next pull-up asks for the same page again: page 3
                    // empty leaves currentPage at 2, and the next pull-up requests 3.
                    if(!isQueryMoreActivityFlag){
                        activityAdapter.getActivityInfoList().clear();
                    }else if(activityList.size() == 0){
                        currentPage = currentPage-1;
                    }
                    // Filter-driven queries pass false, so loadCompleted runs only for pull-down
                    // and pull-up requests.
                    if(isPullOrPushFlag)activityListView.loadCompleted();

                    activityAdapter.getActivityInfoList().addAll(activityList);
                    activityAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Carousel callbacks handed to ActivityInfoAdapter in initData.
     */
    private ImageCycleView.ImageCycleViewListener adCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(AdvertImage info, int postion, View imageView) {
           if(info != null){
               //执行广告跳转
               if (info.getJumpType()!=null && info.getJumpType().intValue() == 1){
                   Intent in = new Intent(getActivity(),AdInfoActivity.class);
                   in.putExtra("webContent",info.getWebContent());
                   startActivity(in);
               }else if(info.getJumpType()!=null && info.getJumpType().intValue() == 2){
                   Uri uri = Uri.parse(info.getLinkedUrl());
                   Intent it = new Intent(Intent.ACTION_VIEW, uri);
                   startActivity(it);
               }
           }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL.trim(),imageView);
        }
    };

    /**
     * 活动列表点击后
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refresh header and the advert header are never opened; the adapter maps the other
        // rows past the advert header onto their activities.
        if(position > activityListView.getHeaderViewsCount()){
            // Rows past the headers hold ActivityInfo items; a null id is sent as 0.
            ActivityInfo info = (ActivityInfo)parent.getItemAtPosition(position);
            Intent in = new Intent(getActivity(),ActivityDetailActivity.class);
            in.putExtra("activityId",info.getActivityId()==null?0:info.getActivityId().intValue());
            startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userTitleIcon://点击左上角头像，切换菜单
                // The cast requires the host activity to be MainActivity, whose menu the avatar
                // opens and closes.
                MainActivity main = (MainActivity)getActivity();
                main.menu.toggle();
                break;
            case R.id.titleAddBtn://添加活动
                MyApp myApp = (MyApp) getActivity().getApplicationContext();
                // Without a stored user, the tap only shows a toast and opens the login screen.
                if(myApp.userInfo == null){
                    SystemToastDialog.showShortToast(getActivity(),"您还示登录，请先登录");
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Built in code: a white list of activity types shown in a pop-up under the
                    // title bar.
                    final ListView list_view = new ListView(getActivity());
                    list_view.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.white));
                    list_view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_list_item_1,
                            SystemStaticDataProvider.getActivitiesTypeArray());
                    list_view.setAdapter(adapter);
                    final SpinnerPopWin type_PopWin = SpinnerPopWin.getInstance(getActivity(), list_view);
                    type_PopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    type_PopWin.showPopupWindow(titleLayout);
                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            type_PopWin.dismiss();
                            Intent in = new Intent(getActivity(),AddActivitiesActivity.class);
                            // The chosen row index, not its text, is passed to
                            // AddActivitiesActivity as "userType".
                            in.putExtra("userType", position);
                            startActivity(in);
                        }
                    });
                }
                break;
            case R.id.cityBtn://点击了市
                setSelectedTextViewTextColor(v);
                // All four filter pop-ups inflate this same layout; its list and extra button are
                // reused for districts, colleges, types and search options.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.hwd_activity_select_city_view,
                        null);
                ListView cityListView  = (ListView)view.findViewById(R.id.cityListView);
                Button moreCityBtn = (Button)view.findViewById(R.id.moreCityBtn);
                // Districts are read for cityName, so after a picker result they belong to the
                // picked city.
                List<String> districtList = CityDataDbUtils.getInstance(getActivity().getApplicationContext())
                        .queryAllDistrictOfCity(cityName);
                adapter = new ActivityCityListAdapter(getActivity(),districtList,
                        currentCity,null);
                cityListView.setAdapter(adapter);
                final SpinnerPopWin popWin = SpinnerPopWin.getInstance(getActivity(), view);
                popWin.showPopupWindow(titleLayout);
                cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 restores the located city into both cityName and the button. Any
                        // other row changes only the button text, which queryActivityPageList then
                        // sends as the city.
                        if(position > 0){
                            cityBtn.setText(parent.getItemAtPosition(position).toString());
                        }else{
                            cityName = currentPosition;
                            cityBtn.setText(currentPosition);
                        }
                        currentCity = position;
                        // Both flags are false here: the list is replaced from page 1 and
                        // loadCompleted is not called.
                        queryActivityPageList(false,false);
                        popWin.dismiss();
                    }
                });
                moreCityBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked city comes back in onActivityResult under
                        // REQUEST_CODE_SELECT_MORE_CITY.
                        startActivityForResult(new Intent(getActivity(),SelectMoreCityActivity.class),
                                REQUEST_CODE_SELECT_MORE_CITY);
                        popWin.dismiss();
                    }
                });
                break;
            case R.id.collegeBtn://点击了学校
                setSelectedTextViewTextColor(v);
                // Colleges come from a Baidu POI search in cityName, not from the local database.
                // The pop-up is built only inside the callback and only when at least one result
                // arrives, so an empty result shows nothing.
                BaiduPoiSearchUtils.getInstance(getActivity()).queryPoiSearchInfolist(cityName, "高等学校",
                        new BaiduPoiSearchUtils.OnGetPoiSearchResultListener() {
                            @Override
                            public void onGetPoiSearchResult(List<PoiInfo> poiList) {
                                if (poiList.size() != 0) {
                                    List<String> collegeNameList = new ArrayList<String>();
                                    for (PoiInfo poiInfo : poiList) {

                                        collegeNameList.add(poiInfo.name);
                                    }
                                    View view = LayoutInflater.from(getActivity()).
                                            inflate(R.layout.hwd_activity_select_city_view,
                                                    null);
                                    ListView collegeNameListView = (ListView) view.findViewById(R.id.cityListView);
                                    Button collegeSelectBtn = (Button) view.findViewById(R.id.moreCityBtn);
                                    // The extra button is relabelled to open the manual college
                                    // picker.
                                    collegeSelectBtn.setText("手动选择学校");
                                    adapter = new ActivityCityListAdapter(getActivity(), collegeNameList,
                                            currentSchool,null);
                                    collegeNameListView.setAdapter(adapter);
                                    final SpinnerPopWin popWin = SpinnerPopWin.getInstance(getActivity(),
                                            view);
                                    popWin.showPopupWindow(titleLayout);
                                    collegeNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Row 0 clears the college filter and restores the 学校
                                            // label; any other row filters by that college name.
                                            if (position > 0) {
                                                collegeName = parent.getItemAtPosition(position).toString();
                                                collegeBtn.setText(collegeName);
                                            } else {
                                                collegeName = "";
                                                collegeBtn.setText("学校");
                                            }
                                            currentSchool = position;
                                            queryActivityPageList(false, false);
                                            popWin.dismiss();
                                        }
                                    });
                                    collegeSelectBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent in = new Intent(getActivity(), CollegeSelectActivity.class);
                                            // The picker gets the current city under the key
                                            // defined above and replies through
                                            // REQUEST_CODE_SELECT_COLLEGE.
                                            in.putExtra(LAST_ACTIVITY_INTENT_PARAM_LOCATE_CITY, cityName);
                                            startActivityForResult(in, REQUEST_CODE_SELECT_COLLEGE);
                                            popWin.dismiss();
                                        }
                                    });

                                }
                            }

                        @Override
                        public void onGetPoiDetailSearchResult(PoiDetailResult poiDetailResult) {

                        }
                    });
                break;
            case R.id.typeBtn://点击了活动类型
                setSelectedTextViewTextColor(v);
                View typeview = LayoutInflater.from(getActivity()).inflate(R.layout.hwd_activity_select_city_view,
                        null);
                ListView typeList  = (ListView)typeview.findViewById(R.id.cityListView);
                Button moreCityBtn2 = (Button)typeview.findViewById(R.id.moreCityBtn);
                // Type and search pop-ups have no extra button, so it is hidden.
                moreCityBtn2.setVisibility(View.GONE);
                adapter = new ActivityCityListAdapter(getActivity(),SystemStaticDataProvider.getActivitiesTypeList(),
                        currentType);
                typeList.setAdapter(adapter);
                final SpinnerPopWin typePopWin = SpinnerPopWin.getInstance(getActivity(), typeview);
                // Height wraps the content; the city and college pop-ups keep SpinnerPopWin's own
                // height.
                typePopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                typePopWin.showPopupWindow(titleLayout);
                typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 stores the placeholder label as typeName, so the button shows 类型
                        // again and that same text is kept as the type filter.
                        if(position == 0){
                            typeName = "类型";
                        }else{
                            typeName = parent.getItemAtPosition(position).toString();
                        }
                        typeBtn.setText(typeName);
                        currentType = position;
                        queryActivityPageList(false,false);
                        typePopWin.dismiss();
                    }
                });
                break;
            case R.id.searchBtn://点击了筛选
                setSelectedTextViewTextColor(v);
                View searchview = LayoutInflater.from(getActivity()).inflate(R.layout.hwd_activity_select_city_view,
                        null);
                ListView searchlist  = (ListView)searchview.findViewById(R.id.cityListView);
                Button moreCityBtn3 = (Button)searchview.findViewById(R.id.moreCityBtn);
                moreCityBtn3.setVisibility(View.GONE);
                adapter = new ActivityCityListAdapter(getActivity(),SystemStaticDataProvider.getSearchParamsList(),
                        currentSearch);
                searchlist.setAdapter(adapter);
                final SpinnerPopWin searchPopWin = SpinnerPopWin.getInstance(getActivity(), searchview);
                searchPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                searchPopWin.showPopupWindow(titleLayout);
                searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // As with type, row 0 keeps the 筛选 label as searchName, and other rows use
                        // the option text.
                        if(position == 0){
                            searchName = "筛选";
                        }else{
                            searchName = parent.getItemAtPosition(position).toString();
                        }
                        searchBtn.setText(searchName);
                        currentSearch = position;
                        queryActivityPageList(false, false);
                        searchPopWin.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 选中改变字体颜色
     * @param view
     */
    private void setSelectedTextViewTextColor(View view){
        // Every child of searchLayout is cast to TextView. The tapped filter turns orange and the
        // rest turn white, and the highlight stays after the pop-up closes.
        for(int i=0;i<searchLayout.getChildCount();i++){
            TextView textView = (TextView)searchLayout.getChildAt(i);
            if (textView.getId() == view.getId()){
                textView.setTextColor(getActivity().getResources().getColor(R.color.orange));
            }else{
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Request codes that onActivityResult tells apart.
     */
    public static final int REQUEST_CODE_SELECT_MORE_CITY = 100;//查找更多城市

    public static final int REQUEST_CODE_SELECT_COLLEGE = 101; //查找更多大学

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_SELECT_MORE_CITY:
                // A null data intent changes nothing. Otherwise the chosen name replaces cityName
                // and the button text, and page 1 is queried.
                if(data != null){
                    cityName = data.getStringExtra("cityName");
                    cityBtn.setText(cityName);
                    queryActivityPageList(false,false);
                }
                break;
            case REQUEST_CODE_SELECT_COLLEGE:
                if(data != null){
                    // The chosen college becomes the filter and the label, but currentSchool keeps
                    // its old row index.
                    collegeName = data.getStringExtra("collegeName");
                    collegeBtn.setText(collegeName);
                    queryActivityPageList(false,false);
                }
                break;
        }
    }
}
