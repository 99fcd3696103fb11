/*
 * Builds step two directly, with the extras step one would put in its intent, and registers that
 * phone. It then checks that an empty password and two different passwords are refused locally.
 * Equal passwords are sent on, the server refuses the code, and no screen is started.
 */
package com.garvora.mari.view;

import android.content.Intent;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordStep2ActivityTest extends MariTestCase {

	@Test
	public void checksThePasswordsAndShowsAWrongCodesRefusal() {
		// as step one starts it, here with a code the server never sent
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordStep2Activity.class)
				.putExtra("smsCodeResult", MD5Utils.getMD5Code("1")).putExtra("phone", "13800000006");
		ForgetPasswordStep2Activity step2 = Robolectric.buildActivity(ForgetPasswordStep2Activity.class, in).setup().get();
		// Registers the phone so the server's refusal can only concern the code.
		registerAndLogin(step2, "13800000006", "secret1");
		click(step2, R.id.submitBtn);
		assertEquals("密码不能为空", latestToast());
		type(step2, R.id.userPwd1, "secret9");
		type(step2, R.id.userPwd2, "secret8");
		click(step2, R.id.submitBtn);
		assertEquals("两次输入密码不一致", latestToast());
		type(step2, R.id.userPwd2, "secret9");
		click(step2, R.id.submitBtn);
		waitForToast("验证码错误");
		// The refusal leaves the user on step two.
		assertNull(shadowOf(step2).getNextStartedActivity());
	}
}
