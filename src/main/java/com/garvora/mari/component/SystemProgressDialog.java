package com.garvora.mari.component;

import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 加载中对话框，同一个Context得到同一个实例，分开调用的show和dismiss作用于同一对话框
 */
public class SystemProgressDialog extends ProgressDialog {
	private static final WeakHashMap<Context, WeakReference<SystemProgressDialog>> dialogs = new WeakHashMap<Context, WeakReference<SystemProgressDialog>>();

	private SystemProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}

	public static synchronized SystemProgressDialog newInstance(Context context) {
		WeakReference<SystemProgressDialog> ref = dialogs.get(context);
		SystemProgressDialog dialog = ref == null ? null : ref.get();
		if (dialog == null) {
			dialog = new SystemProgressDialog(context);
			dialogs.put(context, new WeakReference<SystemProgressDialog>(dialog));
		}
		return dialog;
	}
}
