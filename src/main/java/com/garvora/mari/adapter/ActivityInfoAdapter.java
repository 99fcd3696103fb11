/*
 * Feeds a list whose first row is a header holding an image carousel and a search field, and whose
 * remaining rows each show one activity entry. Position 0 always maps to the header, so every
 * other position p reads entry p - 1 and the count is the entry count plus one; with no entries
 * the list still shows the header alone. The carousel takes its images from the advert list and
 * reports clicks to the listener given at construction. Callers fill both lists through the
 * getters before notifying the adapter.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.R;
import com.garvora.mari.component.imageCycle.ImageCycleView;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.model.AdvertImage;
import com.garvora.mari.view.activites.ActivityPageListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityInfoAdapter extends BaseAdapter {

    private ImageCycleView.ImageCycleViewListener imageCycleViewListener;
    private ArrayList<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
    private ArrayList<AdvertImage> adInfoList = new ArrayList<AdvertImage>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * The two view types stay 0 and 1 because getViewTypeCount returns 2 and the list recycles
     * views per type within that range.
     */
    private final int CYCLE_VIEW_TYPE = 0;
    private final int ACTIVITY_VIEW_TYPE = 1;

    public ActivityInfoAdapter(Context context, ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
        this.context = context;
        this.imageCycleViewListener = imageCycleViewListener;
        inflater = LayoutInflater.from(context);
    }

    public ActivityInfoAdapter(Context context, ArrayList<ActivityInfo> activityInfoList, ArrayList<AdvertImage> adInfoList, ImageCycleView.ImageCycleViewListener imageCycleViewListener, View.OnClickListener userIsLoginListener) {
        this.activityInfoList = activityInfoList;
        this.adInfoList = adInfoList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageCycleViewListener = imageCycleViewListener;
    }

    public ArrayList<ActivityInfo> getActivityInfoList() {
        return activityInfoList;
    }

    public ArrayList<AdvertImage> getAdInfoList() {
        return adInfoList;
    }

    @Override
    public int getCount() {
        return activityInfoList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no backing item, so position 0 gives null; position 3 returns the
        // third entry, at index 2.
        return position == 0 ? null : activityInfoList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? CYCLE_VIEW_TYPE : ACTIVITY_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both holders are created up front; only the one matching the row type is filled and
        // used, and the other is discarded.
        ViewHolder viewHolder = new ViewHolder();
        CycleImageHolder cycleImageHolder = new CycleImageHolder();
        if(convertView==null){

            switch (getItemViewType(position)){
                // The header view is also registered through addIgnoredView on the menu of the
                // context cast to MainActivity, so this adapter needs that activity as its context
                // when the header is first built.
                case CYCLE_VIEW_TYPE:
                    convertView = inflater.inflate(R.layout.activities_header_view, parent, false);
                    ViewUtils.inject(cycleImageHolder, convertView);
                    convertView.setTag(cycleImageHolder);
                    ((MainActivity)context).menu.addIgnoredView(convertView);
                    break;
                case ACTIVITY_VIEW_TYPE:
                    convertView = inflater.inflate(R.layout.mari_activity_info_item_view, parent, false);
                    ViewUtils.inject(viewHolder, convertView);
                    convertView.setTag(viewHolder);
                    break;
            }
        }else{
            // A recycled view only reaches a position of its own type, so its tag can be cast to
            // the holder matching that type.
            switch (getItemViewType(position)){
                case CYCLE_VIEW_TYPE:
                    cycleImageHolder = (CycleImageHolder) convertView.getTag();
                    break;
                case ACTIVITY_VIEW_TYPE:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (getItemViewType(position)){
            case CYCLE_VIEW_TYPE:
                // Carousel images and the search click are bound again each time the header is
                // drawn, so changes to the advert list show on the next refresh.
                cycleImageHolder.activityAdView.setImageResources(adInfoList, imageCycleViewListener);
                cycleImageHolder.seacherParamEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the search field starts ActivityPageListActivity.
                        context.startActivity(new Intent(context,ActivityPageListActivity.class));
                    }
                });
                break;
            case ACTIVITY_VIEW_TYPE:
                ActivityInfo info = activityInfoList.get(position - 1);
                ImageLoader.getInstance().displayImage(info.getShowImage(), viewHolder.mainImage);
                // Status text is cleared on each bind, so a recycled row shows nothing left over
                // from an earlier entry.
                viewHolder.statusText.setText("");
                viewHolder.titleText.setText(info.getTitle());
                viewHolder.typeText.setText(info.getUserTypeStr());
                viewHolder.authorText.setText(info.getUserName());
                viewHolder.dateText.setText(info.getCreateTimeStr());
                // The null check comes first because getIsAuth may return null; only a value of 1
                // shows the VIP icon, while null or any other value shows the not-VIP one.
                if (info.getIsAuth() != null && info.getIsAuth() == 1) {
                    viewHolder.vipImage.setImageResource(R.drawable.icon_vip);
                } else {
                    viewHolder.vipImage.setImageResource(R.drawable.icon_not_vip);
                }
                break;
        }
        return convertView;
    }

    class ViewHolder{
        @ViewInject(R.id.mainImage)
        ImageView mainImage;
        @ViewInject(R.id.statusText)
        TextView statusText;
        @ViewInject(R.id.titleText)
        TextView titleText;
        @ViewInject(R.id.typeText)
        TextView typeText;
        @ViewInject(R.id.authorText)
        TextView authorText;
        @ViewInject(R.id.dateText)
        TextView dateText;
        @ViewInject(R.id.vipImage)
        ImageView vipImage;
    }

    class CycleImageHolder{
        @ViewInject(R.id.ad_view)
        ImageCycleView activityAdView;
        @ViewInject(R.id.seacherParamEdit)
        EditText seacherParamEdit;
    }
}
