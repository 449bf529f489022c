/*
 * The Builder collects the settings, and create() inflates care_dialog and fills only the parts
 * that were set. For title and button texts a resource id of 0 means unset; for the message and
 * the view, null means unset. Each button passes the dialog and its BUTTON_POSITIVE or
 * BUTTON_NEGATIVE constant to the listener before dismissing.
 */
package com.peltebex.careos.child.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltebex.careos.child.R;

/**
 * The app's dialog: a title, a message or a view, and up to two buttons. A button calls its
 * listener, then dismisses the dialog. Parts that are not set stay hidden.
 */
public class CareDialog extends Dialog {

	public CareDialog(Context context) {
		super(context);
		// Must run before any content is set; create() calls setContentView only after this
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context mContext;
		/**
		 * A string resource id; 0 is not a valid id, so it marks no title.
		 */
		private int mTitle;
		private String mMessage;
		private View mView;
		/**
		 * Padding in pixels around the custom view.
		 */
		private int mViewLeft, mViewTop, mViewRight, mViewBottom;
		private int mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private int mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view, int left, int top, int right, int bottom) {
			mView = view;
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CareDialog create() {
			CareDialog dialog = new CareDialog(mContext);
			// Inflated with no parent; setContentView supplies the window as its container.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.care_dialog, null);
			dialog.setContentView(layout);
			if (mTitle != 0) {
				TextView title = (TextView) layout.findViewById(R.id.alertTitle);
				title.setText(mTitle);
				title.setVisibility(View.VISIBLE);
			}
			if (mMessage != null) {
				TextView message = (TextView) layout.findViewById(R.id.message);
				message.setText(mMessage);
				message.setVisibility(View.VISIBLE);
			}
			if (mView != null) {
				FrameLayout custom = (FrameLayout) layout.findViewById(R.id.custom);
				// Padding goes on the container, so the view itself keeps its own padding.
				custom.addView(mView);
				custom.setPadding(mViewLeft, mViewTop, mViewRight, mViewBottom);
				custom.setVisibility(View.VISIBLE);
			}
			// button1 is the positive button and button2 the negative one; AccountTest submits
			// through button1.
			setButton(dialog, (Button) layout.findViewById(R.id.button1), mPositiveText,
					mPositiveListener, BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.button2), mNegativeText,
					mNegativeListener, BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CareDialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			// With text 0 the button gets no text and no click listener.
			if (text == 0) {
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed: the click then only dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissed after the listener, so the listener still sees the dialog's views
					// filled in.
					dialog.dismiss();
				}
			});
		}
	}
}
