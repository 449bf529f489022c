package com.peltebex.careos.child.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.peltebex.careos.child.R;

/**
 * A small dialog that shows progress while a request is under way.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// The feature is requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
	}
}
