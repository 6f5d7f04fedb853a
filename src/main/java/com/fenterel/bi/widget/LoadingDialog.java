/*
 * Title-less dialog, styled by progress_dialog_style, whose whole content is the inflated refresh
 * layout.
 */
package com.fenterel.bi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.fenterel.bi.R;

public final class LoadingDialog extends Dialog {
	private View contentView;

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog_style);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = getLayoutInflater().inflate(R.layout.refresh, null);
		setContentView(contentView);
	}
}
