/*
 * Checks each settings row. When logged in, rows 0 to 2 open the account, bindings and QR screens,
 * and the QR screen receives the user's image address. Row 3 opens the edit-info screen, which is
 * then built to confirm it shows its title. When logged out, rows 0 to 2 show a toast and send the
 * user to login, while row 3 still opens edit-info. The rows are the view of the fragment held in
 * settingView.
 */
package com.garvora.mari.view.myself;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends MariTestCase {

	@Test
	public void rowsOpenAccountBindingsQrCodeAndTheEditInfoScreen() {
		SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
		UserInfoBean me = registerAndLogin(screen, "13800000071", "secret1");
		ListView rows = rows(screen);
		shadowOf(rows).performItemClick(0);
		waitForStarted(screen, MyAccountActivity.class);
		shadowOf(rows).performItemClick(1);
		waitForStarted(screen, UserAcountBindingInfoActivity.class);
		shadowOf(rows).performItemClick(2);
		assertEquals(me.getQrCodeUrl(), waitForStarted(screen, MySelfUserQrCodeActivity.class).getStringExtra("qrCodeUrl"));
		shadowOf(rows).performItemClick(3);
		// the edit-info screen opens and shows its layout
		Intent edit = waitForStarted(screen, ModifyUserInfoActivity.class);
		// The started intent is used to build the real screen, which shows that it opens with what
		// it was given.
		ModifyUserInfoActivity info = Robolectric.buildActivity(ModifyUserInfoActivity.class, edit).setup().get();
		ArrayList<View> title = new ArrayList<View>();
		info.getWindow().getDecorView().findViewsWithText(title, "修改资料", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
	}

	@Test
	public void loggedOutTheFirstThreeRowsLeadToLoginButEditInfoOpens() {
		// The screen is recreated before use, so a list fragment added again on rotation would
		// show up as a second fragment.
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
		assertEquals(1, screen.getSupportFragmentManager().getFragments().size());	// one list after rotation
		ListView rows = rows(screen);
		for (int i = 0; i < 3; i++) {
			shadowOf(rows).performItemClick(i);
			assertEquals("您还未登录，请先登录", latestToast());
			// getNextStartedActivity consumes each intent, so every loop pass checks only its own
			// row's start.
			assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(rows).performItemClick(3);
		waitForStarted(screen, ModifyUserInfoActivity.class);
	}

	private static ListView rows(SettingActivity screen) {
		// The cast fails if the fragment's view is anything other than a bare ListView.
		return (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.settingView).getView();
	}
}
