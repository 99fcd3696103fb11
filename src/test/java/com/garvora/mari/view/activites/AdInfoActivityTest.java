/*
 * Starts the main screen, waits until adverts have loaded and lays the list out so the advert
 * header exists. It then taps the first advert, builds the AdInfoActivity that was asked for, and
 * checks that its WebView was loaded through loadDataWithBaseURL with that advert's content.
 */
package com.garvora.mari.view.activites;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityInfoAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdInfoActivityTest extends MariTestCase {

	@Test
	public void anAdvertTapShowsItsWebContent() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.activityListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ActivityInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
						.getAdInfoList().size() > 0;
			}
		});
		// Without measure and layout the list has no children, so the header at child 1 could not
		// be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		list.layout(0, 0, 480, 1600);
		ViewPager adverts = (ViewPager) ((ViewGroup) list.getChildAt(1).findViewById(R.id.ad_view)).getChildAt(0);
		adverts.getChildAt(0).performClick();	// the first advert (jumpType 1) opens AdInfoActivity

		// The started intent only records the request. Building the activity from it and calling
		// setup runs its creation and loading.
		AdInfoActivity page = Robolectric.buildActivity(AdInfoActivity.class, waitForStarted(main, AdInfoActivity.class))
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("校园活动周"));
	}
}
