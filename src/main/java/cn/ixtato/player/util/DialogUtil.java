/*
 * Lazily created singleton; getInstance is synchronized, so concurrent first calls share one
 * instance. createProgress only builds the dialog, and callers must show and dismiss it.
 */
package cn.ixtato.player.util;

import android.app.ProgressDialog;
import android.content.Context;

/** 对话框工具 */
public class DialogUtil {
	private static DialogUtil sInstance;

	public static synchronized DialogUtil getInstance() {
		if (sInstance == null) {
			sInstance = new DialogUtil();
		}
		return sInstance;
	}

	/** 创建（不显示）带文字的进度框 */
	public ProgressDialog createProgress(Context context, int messageResId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageResId));
		return dialog;
	}
}
