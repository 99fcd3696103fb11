/*
 * Turns an object's declared fields into request parameters by reflection, one parameter per
 * field, named after the field.
 */
package com.garvora.mari.utils;

import android.content.Context;

import com.garvora.mari.https.BaseRequestParams;

import java.lang.reflect.Field;

/**
 * 解析&封装json
 *
 */
public class JsonUtils {

	/**
	 * 封装实体请求参数
	 * @param object
	 * @return BaseRequestParams
	 */
	public static BaseRequestParams toRequestParams(Context context,Object object){
		BaseRequestParams params = new BaseRequestParams(context);
		try {
			// Only fields declared on the object's own class are read; inherited fields are not
			// included.
			Field[] fs = object.getClass().getDeclaredFields();
			for(Field f:fs){
				f.setAccessible(true);
		        String fName = f.getName();
		        // Gives strings such as "class java.lang.Integer" or "double", so the branches
		        // below match on how the string ends.
		        String fType = f.getType().toString();

				// A primitive int ends in "int", not "Integer", so it falls through to the
				// toString branch.
				if(fType.endsWith("Integer")){
					params.addParams(fName, f.get(object)!=null?(Integer)f.get(object):null);
				}else if(fType.endsWith("double")||fType.endsWith("Double")){
					params.addParams(fName, f.get(object)!=null?(Double)f.get(object):null);
				}else{
					params.addParams(fName, f.get(object)!=null?f.get(object).toString():null);
				}
			}
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}


}
