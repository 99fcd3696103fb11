/*
 * Checks that the mall grid lays out six cells, that the cell at position 2 is the ticket cell,
 * and that tapping it shows the placeholder toast with its position 2 appended.
 */
package com.garvora.mari.view.myself;

import android.widget.GridView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MyselfShoppingMallActivityTest extends MariTestCase {

	@Test
	public void showsTheCellsAndATapToasts() {
		MyselfShoppingMallActivity mall = Robolectric.setupActivity(MyselfShoppingMallActivity.class);
		GridView grid = (GridView) mall.findViewById(R.id.gridView);
		assertEquals(6, grid.getChildCount());
		assertEquals("活动门票", ((TextView) grid.getChildAt(2)).getText().toString());
		// Both the position and the id are 2, and the toast must end with that position.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("功能正在完善中...2", latestToast());
	}
}
