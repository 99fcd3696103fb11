/*
 * Shows a short toast centered on screen, with the message in white on red, using a TextView
 * inflated from the platform simple_list_item_1 layout.
 */
package com.garvora.mari.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.garvora.mari.R;

public class SystemToastDialog {

	public static void showShortToast(Context context,String msg) {
		// The text is left empty because the custom view set below replaces the default one.
		Toast toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
		// Relies on simple_list_item_1 having a TextView as its root.
		TextView toastView = (TextView)LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,null);
		toastView.setBackgroundColor(context.getResources().getColor(R.color.red));
		toastView.setTextColor(context.getResources().getColor(R.color.white));
		toastView.setText(msg);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
