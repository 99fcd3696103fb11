/*
 * Exercises publishing an activity. openAsOrganiser logs in from the main screen, picks an
 * organiser type from the add popup and builds AddActivitiesActivity from the resulting intent.
 * Each test fills the form through photo selection, typed text, date and time dialogs, the college
 * picker, tags, price and group choices. It submits with the title bar's right button and checks
 * what the test server and the chat client hold. Pickers are separate activities, so the order is:
 * click, build the started activity, act in it, then deliver its result.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddActivitiesActivityTest extends MariTestCase {

	@Test
	public void publishesAChargedActivityWithPhotoTimesCollegeTagsAndAnAutoGroup() throws IOException {
		// Row 1 of the type popup reaches the form as userType 1, shown as 商家.
		final AddActivitiesActivity add = openAsOrganiser(1);
		assertEquals("商家", text(add, R.id.organizerType));
		// The certify link starts the sale certification screen for a result.
		click(add, R.id.userCertifyText);
		assertEquals(UserCertifySaleActivity.class.getName(),
				shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The photo path is handed straight to onPhotoSelected, with no camera or gallery
		// involved.
		add.onPhotoSelected(png(add));
		type(add, R.id.addActivityNameBtn, "周末爬山");
		type(add, R.id.activityDetailInfo, "隆中山脚集合");
		click(add, R.id.addActivityTimeText);
		// DatePickerDialog months are zero-based, so month 5 here is saved as 06 in beginTime.
		pickTime(2030, 5, 1, 9, 30);
		click(add, R.id.addActivityJoinStopTimeText);
		pickTime(2030, 4, 28, 18, 0);
		pickCollege(add);
		assertEquals("湖北文理学院", text(add, R.id.activityLocationText));

		click(add, R.id.addTagBtn);
		// The tag chooser is the latest AlertDialog. Items 0 and 2 are checked, so the saved tags
		// are tagList entries 0 and 2 joined by a comma.
		AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
		List<String> tagList = ((MyApp) add.getApplication()).tagList;
		shadowOf(tags).clickOnItem(0);
		shadowOf(tags).clickOnItem(2);
		tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button, so the tag views
		// exist before they are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((android.view.ViewGroup) add.findViewById(R.id.tagContainer)).getChildCount());
		// Choosing charge and typing 20 make the record's isFree 2 and its cashAmount 20.0.
		click(add, R.id.charge);
		type(add, R.id.remainInfoMoney, "20");

		click(add, R.id.titleRightLayout);
		// The form finishes itself once the activity is saved, so finishing is the signal to read
		// the server.
		waitUntil(finished(add));
		assertEquals("活动添加成功", latestToast());
		List<JSONObject> saved = server.records("activities");
		assertEquals(1, saved.size());
		JSONObject a = saved.get(0);
		assertEquals("周末爬山", a.getString("title"));
		assertEquals("隆中山脚集合", a.getString("details"));
		assertEquals("2030-06-01 09:30:05", a.getString("beginTime"));
		assertEquals("2030-05-28 18:00:05", a.getString("applyEndTime"));
		assertEquals("湖北文理学院", a.getString("address"));
		assertEquals("湖北文理学院", a.getString("schoolName"));
		assertEquals("襄阳市", a.getString("cityName"));
		// Address, school, city and coordinates are all expected from the first college row
		// picked.
		assertEquals("112.1108,32.0113", a.getString("gpsPosition"));
		assertEquals(tagList.get(0) + "," + tagList.get(2), a.getString("tags"));
		assertEquals(2, a.getIntValue("isFree"));
		assertEquals(20.0, a.getDoubleValue("cashAmount"), 0);
		// The auto group switch was never touched, so a chat group is created on publish and its
		// id is saved with the activity.
		assertEquals(EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupId(), a.getString("groupId"));
		String url = a.getString("imageUrls");
		// The stored file is looked up by the part of the URL from Activity/ on. A decoded width
		// of 8 shows the uploaded bytes form a whole picture.
		byte[] image = server.file(url.substring(url.indexOf("Activity/")));
		assertEquals(8, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void aGroupChosenInThePickerGoesWithTheActivity() throws IOException {
		AddActivitiesActivity add = openAsOrganiser(0);
		add.onPhotoSelected(png(add));
		type(add, R.id.addActivityNameBtn, "读书会");
		pickCollege(add);
		click(add, R.id.charge);
		type(add, R.id.remainInfoMoney, "20");
		click(add, R.id.free);	// an amount typed, then free after all
		// Turning auto group off makes choosing a group required, as the refusal test shows.
		click(add, R.id.isAutoQroup);
		click(add, R.id.chooseGroupLayout);
		waitForStarted(add, ChooseOrNewCreatGroupActivity.class);
		// The picker is opened twice before it is used, and only the second intent is built.
		click(add, R.id.chooseGroupLayout);	// looked twice
		Intent in = waitForStarted(add, ChooseOrNewCreatGroupActivity.class);
		final ChooseOrNewCreatGroupActivity groups = Robolectric.buildActivity(ChooseOrNewCreatGroupActivity.class, in).setup().get();
		type(groups, R.id.pickerGroupNameEdit, "读书群");
		click(groups, R.id.pickerCreateBtn);
		// No receiveResult is called: the chosen group reaches the form through the group
		// broadcast receiver checked below.
		waitUntil(finished(groups));
		assertEquals("读书群", text(add, R.id.remindText));

		click(add, R.id.titleRightLayout);
		waitUntil(finished(add));
		assertEquals(EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupId(),
				server.records("activities").get(0).getString("groupId"));
		// Switching back to free saves isFree 1 despite the amount typed.
		assertEquals(1, server.records("activities").get(0).getIntValue("isFree"));
		Intent groupResult = new Intent("com.garvora.mari.GroupResultIdBroadCast");
		// The form registers exactly one receiver for the group broadcast, and onDestroy removes
		// it.
		assertEquals(1, shadowOf(add.getApplication()).getReceiversForIntent(groupResult).size());
		add.onDestroy();
		assertEquals(0, shadowOf(add.getApplication()).getReceiversForIntent(groupResult).size());
	}

	@Test
	public void refusesWithoutPictureTitlePlaceOrGroup() throws IOException {
		AddActivitiesActivity add = openAsOrganiser(0);
		type(add, R.id.addActivityNameBtn, "读书会");
		click(add, R.id.titleRightLayout);
		// The picture is checked first, and its toast is already shown when the click returns.
		assertEquals("上传图片不能为空", latestToast());
		add.onPhotoSelected(png(add));
		ShadowLooper.idleMainLooper();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((ViewGroup) add.findViewById(R.id.meetInglistview)).getChildAt(1).performLongClick();	// the add cell
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		type(add, R.id.addActivityNameBtn, "");
		click(add, R.id.titleRightLayout);
		waitForToast("活动名称不能为空");
		type(add, R.id.addActivityNameBtn, "读书会");
		click(add, R.id.titleRightLayout);
		waitForToast("活动地点不能为空");
		click(add, R.id.isAutoQroup);
		pickCollege(add);
		click(add, R.id.titleRightLayout);
		// With auto group off and no group chosen, the form refuses.
		assertEquals("请选择或者手动建群", latestToast());
		// None of the refusals made a group or a record, and the form stays open.
		assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());	// none made for the refusals
		assertTrue(server.records("activities").isEmpty());
		assertFalse(add.isFinishing());
	}

	/** Logged in, the main screen's "+" and the organiser type row, as the user goes. */
	private AddActivitiesActivity openAsOrganiser(int row) {
		// The main screen is needed because the organiser type is chosen in its add popup.
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		registerAndLogin(main, "13800000061", "secret1");
		// The add button is pressed only after the application's tag list has loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !((MyApp) main.getApplication()).tagList.isEmpty();
			}
		});
		click(main, R.id.titleAddBtn);
		// The popup's content view is itself the list of organiser types.
		ListView types = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		types.performItemClick(null, row, row);
		Intent in = waitForStarted(main, AddActivitiesActivity.class);
		// The row index is passed unchanged as the userType extra.
		assertEquals(row, in.getIntExtra("userType", -1));
		return Robolectric.buildActivity(AddActivitiesActivity.class, in).setup().get();
	}

	private void pickCollege(AddActivitiesActivity add) {
		click(add, R.id.activityLocationLayout);
		// The college picker is started for a result, and its intent is reused to deliver that
		// result back.
		Intent in = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(CollegeSelectActivity.class.getName(), in.getComponent().getClassName());
		final CollegeSelectActivity college = Robolectric.buildActivity(CollegeSelectActivity.class, in).setup().get();
		final ListView list = (ListView) college.findViewById(R.id.pickerListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		list.performItemClick(null, 0, 0);
		// Picking a row finishes the picker. Its result code and intent are then handed to the
		// form as the returned result.
		assertTrue(college.isFinishing());
		shadowOf(add).receiveResult(in, shadowOf(college).getResultCode(), shadowOf(college).getResultIntent());
	}

	/**
	 * Confirms the date dialog, then idles so the time dialog it opens becomes the latest dialog,
	 * then confirms that. month is zero-based, as DatePickerDialog takes it.
	 */
	private static void pickTime(int year, int month, int day, int hour, int minute) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
