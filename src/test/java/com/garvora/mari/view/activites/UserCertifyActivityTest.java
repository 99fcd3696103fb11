package com.garvora.mari.view.activites;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserCertifyActivityTest extends MariTestCase {

	@Test
	public void needsAPhotoThenSubmitsAStudentCertification() throws IOException {
		UserCertifyActivity c = Robolectric.setupActivity(UserCertifyActivity.class);
		registerAndLogin(c, "13800000071", "secret1");
		type(c, R.id.userName, "张三");
		type(c, R.id.userCard, "420602200001011234");
		click(c, R.id.confirmImg);
		assertEquals("请至少上传一张有效证件照片", latestToast());
		assertTrue(server.records("certifies").isEmpty());

		click(c, R.id.relaLayout2);
		c.onPhotoSelected(png(c));
		waitUntil(shown(c, R.id.certifyImgView2));
		click(c, R.id.confirmImg);
		waitForToast("认证信息提交成功");
		assertTrue(c.isFinishing());
		JSONObject saved = server.records("certifies").get(0);
		assertEquals(1, saved.getIntValue("userType"));
		assertEquals("张三", saved.getString("realName"));
		assertEquals("420602200001011234", saved.getString("idCardNo"));
		String url = saved.getString("backICPhoto");
		assertNotNull(server.file(url.substring(url.indexOf("Activity/"))));
		assertEquals(1, server.records("users").get(0).getIntValue("userType"));
	}

	private static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(id)).getDrawable() != null;
			}
		};
	}

	private static String png(Activity a) throws IOException {
		File f = new File(a.getCacheDir(), "card.png");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}
}
