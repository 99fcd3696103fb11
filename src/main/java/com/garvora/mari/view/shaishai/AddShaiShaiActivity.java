/*
 * Lets the user put together a photo post. Tapping the last cell of a horizontal list opens the
 * photo picker. Each picked path is appended to a comma-joined string, which is split again into
 * picFileList and shown by SubmitImgAdapter. A long press offers to remove a photo. Submitting
 * needs at least one photo; it then asks BaiduMapUtils for the current location and sends the
 * photos, the typed text, the address and the coordinates through ShaiShaiHttps. refreshHandler
 * receives the release result and closes the screen.
 */
package com.garvora.mari.view.shaishai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.SubmitImgAdapter;
import com.garvora.mari.component.HorizontalListView;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.photoCrop.AbstractPhotoSelectedActivity;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.ShaiShaiHttps;
import com.garvora.mari.utils.baiduMap.BaiduMapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddShaiShaiActivity extends AbstractPhotoSelectedActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {

    /**
     * Kept so that refreshHandler can show its toast and dismiss the progress dialog.
     */
    private Context context;

    private ImageView backBtn;
    private Button submitBtn;

    private HorizontalListView picListView;
    private SubmitImgAdapter adapter;
    /**
     * Paths of the chosen photos in display order. The adapter holds this same list, and
     * setListViewData swaps in a fresh one on each pick.
     */
    private List<String> picFileList = new ArrayList<String>();
    private String userId = "";
    /**
     * Comma-terminated join of the chosen paths, such as "a.jpg,b.jpg,". onPhotoSelected splits
     * this string again each time, so it has to be rebuilt whenever a photo is removed.
     */
    private String allPhotoFileString = "";
    private EditText shaiShaiDetail;

    /**
     * Name of the directory under the external storage root that checkPhotoPathExits creates when
     * it is missing.
     */
    private String photoPath = "com.garvora.mari";
    private String newPhotoName = "";
    private String resultPath = "";
    private String imageUrls = "";
    private String tokenStr = "";
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mari_add_shaishai_view);

        context = this;
        MyApp myApp = (MyApp) context.getApplicationContext();
        // Read from MyApp.userInfo without a null check, so this screen expects a logged-in user.
        // The id is kept as a string for the upload call.
        userId = myApp.userInfo.getUserId() + "";

        initView();
        setupView();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.titleBackBtn);

        picListView = (HorizontalListView) findViewById(R.id.addShaisShaiHorzonListView);
        shaiShaiDetail = (EditText) findViewById(R.id.addShaiShaiDetail);
        submitBtn = (Button) findViewById(R.id.submitBtn);
    }

    private void setupView() {
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        adapter = new SubmitImgAdapter(AddShaiShaiActivity.this, picFileList);
        picListView.setAdapter(adapter);

        picListView.setOnItemClickListener(this);
        picListView.setOnItemLongClickListener(this);
    }

    /**
     *
     * @Title: checkPhotoPathExits
     * @Description: 该方法是检查该文件路径是否存在
     * @return void 返回类型
     */
    private void checkPhotoPathExits() {
        String photoFullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + photoPath;
        File file = new File(photoFullPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     *
     * @Title: setListViewData
     * @Description: 该方法是对将picfileString 分解为字符串数组并赋值给listview
     * @return void 返回类型
     */
    private void setListViewData(SubmitImgAdapter adapter, String picFileString) {
        // Rebuilds the whole list from the string rather than adding one path, so the list always
        // mirrors allPhotoFileString. The new list is handed to the adapter, so both refer to the
        // same object.
        picFileList = splitlistViewPicString(picFileString);
        adapter.setListData(picFileList);
        adapter.notifyDataSetChanged();
    }

    /***
     *
     * @Title: splitlistViewPicString
     * @Description: 该方法是字符串分割
     * @param string
     * @return List<String> 返回类型
     */
    private List<String> splitlistViewPicString(String string) {
        // String.split drops trailing empty pieces and the loop skips empty ones in between. So
        // "a.jpg,,b.jpg," gives [a.jpg, b.jpg], and "" gives an empty list.
        String[] everyPicFile = string.split(",");
        List<String> imgList = new ArrayList<String>();
        for (String everyPic : everyPicFile) {

            if (TextUtils.isEmpty(everyPic)) {
                continue;
            } else {
                imgList.add(everyPic);
            }
        }
        return imgList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackBtn:
                finish();
                break;
            case R.id.submitBtn:
                // The text is captured here because the upload runs later, inside the location
                // callback.
                content = shaiShaiDetail.getText().toString();
                submitAllInfo();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkPhotoPathExits();
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMddHHmmss");
        newPhotoName = "shaishai" + sdf3.format(new Date());
        // Names the target file from the current time to the second, under the app's external
        // Pictures folder. It is computed on every tap, although only a tap on the last cell uses
        // it.
        resultPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                + newPhotoName + ".jpg";

        // Only the last cell opens the picker popup; taps on photo cells do nothing more.
        if (position == (adapter.getCount() - 1)) {
            popup(this, resultPath);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (position < picFileList.size()) { // the last cell adds a picture and has none to remove
            delPicListItem(position);
        }
        return false;
    }

    private void delPicListItem(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The negative button, labelled as confirm, is the one that deletes; the positive one only
        // closes the dialog.
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                picFileList.remove(position);
                // Rebuilds allPhotoFileString from the remaining entries. Otherwise the next
                // onPhotoSelected, which splits that string again, would bring the removed photo
                // back.
                String allFileList = "";
                for (int i = 0; i < picFileList.size(); i++) {
                    allFileList += picFileList.get(i) + ",";
                }
                allPhotoFileString = allFileList;
                adapter.setListData(picFileList);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setMessage("是否删除该照片").setTitle("温馨提示").show();
    }

    private void submitAllInfo() {

        // Checked before any location request, so an empty post never starts one.
        if (picFileList == null || picFileList.size() == 0) {
            SystemToastDialog.showShortToast(this, "请至少上传一张晒晒图片");
            return;
        }

        BaiduMapUtils.getInstance(this).getLocate(new BaiduMapUtils.OnLocationMapListener() {

            @Override
            public void getCurrLocation(BDLocation location) {

                String address = location.getAddrStr();
                String latitude = location.getLatitude() + "";
                String longitude = location.getLongitude() + "";
                // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
                String gpsPosition = longitude + "," + latitude;
                // Runs inside the location callback, so nothing is uploaded until a location
                // result arrives.
                ShaiShaiHttps.getInstance(AddShaiShaiActivity.this).addShaiShai(userId, picFileList, "", content, address, gpsPosition, "", refreshHandler);
            }
        });
    }

    @Override
    public void onPhotoSelected(String outputFile) {
        // An empty result is ignored. Otherwise the path is appended with a trailing comma and the
        // list is rebuilt from the string.
        if (!TextUtils.isEmpty(outputFile)) {
            allPhotoFileString = allPhotoFileString + outputFile + ",";
            setListViewData(adapter, allPhotoFileString);
        }
    }

    /**
     * Created as a field while the activity is built on the UI thread, so the upload's result
     * messages are handled on the main looper, where the toast, the dismiss and finish can run.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only WHAT_NEWSCIRCLE_RELEASE is handled: it closes the progress dialog and the screen.
                // Every other code is ignored.
                case BaseConst.WHAT_NEWSCIRCLE_RELEASE:
                    SystemToastDialog.showShortToast(context, "发布成功");
                    SystemProgressDialog.newInstance(context).dismiss();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
