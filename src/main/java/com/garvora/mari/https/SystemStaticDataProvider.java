/*
 * Serves fixed choice lists for activity filters; each call builds new collections that callers
 * may edit.
 */
package com.garvora.mari.https;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 静态数据: 主办方类型 (下标+1 即服务端 userType), 筛选条件 (下标即服务端 type)
 */
public class SystemStaticDataProvider {

	private static final String RESET_ROW = "全部";

	public static String[] getActivitiesTypeArray() {
		return new String[] { "个人/学生", "商家", "组织" };
	}

	public static List<String> getActivitiesTypeList() {
		List<String> list = new ArrayList<String>();
		// The leading "全部" shifts every entry up by one, so the list index equals userType: "商家"
		// is index 1 in the array and index 2 here.
		list.add(RESET_ROW);
		list.addAll(Arrays.asList(getActivitiesTypeArray()));
		return list;
	}

	/** 1 免费, 2 收费 */
	public static List<String> getSearchParamsList() {
		return new ArrayList<String>(Arrays.asList(RESET_ROW, "免费", "收费"));
	}
}
