/*
 * Side menu whose touches and clicks are forwarded to the host LookPositionActivity. A left swipe
 * or a single tap closes the menu through toggle(false). The login and setting entries open the
 * account dialog. The about and support entries start their activities with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.peltebex.careos.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.careos.CareConstant;

public class MenuFragment extends Fragment implements View.OnClickListener{
	
	LookPositionActivity mLookPositionActivity;
	
	View mMenuLayout;
	
	ImageView mLoginImageView;
	TextView mLoginTextView;
	ImageView mSettingImageView;
	LinearLayout mSettingLayout;
	
	ImageView mAboutImageView;
	LinearLayout mAboutLayout;
	
	ImageView mSupportImageView;
	LinearLayout mSupportLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMenuLayout = inflater.inflate(R.layout.menu_layout, null);
		// Of the MoveListerner callbacks, only moveDirection and onSingleTapUp act; the others
		// just log.
		mMenuLayout.setOnTouchListener(new MoveListerner(getActivity()){

			@Override
			public void moveUpAndDownDistance(MotionEvent ev, int dx, int dy) {
				Log.e(CareConstant.TAG, "moveUpAndDownDistance");
			}

			@Override
			public void moveOver() {
				Log.e(CareConstant.TAG, "moveOver");
			}
			
			@Override
			public void moveDirection(View contentView,int direction) {
				Log.e(CareConstant.TAG, "direction:"+direction);
				// Only a left swipe closes the menu; other directions are only logged.
				if (direction == MOVE_LEFT) {
					mLookPositionActivity.toggle(false);
				}
				
			}

			@Override
			public void onSingleTapUp(){
				mLookPositionActivity.toggle(false);
			}
		});

		mLoginImageView = (ImageView) mMenuLayout.findViewById(R.id.care_login_login);
		mLoginTextView = (TextView) mMenuLayout.findViewById(R.id.care_login_number);
		mSettingLayout = (LinearLayout) mMenuLayout.findViewById(R.id.care_setting_layout);
		mSettingImageView = (ImageView) mMenuLayout.findViewById(R.id.care_setting_iv);
		mLoginImageView.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mSettingImageView.setOnClickListener(this);

		mAboutLayout = (LinearLayout) mMenuLayout.findViewById(R.id.care_about_layout);
		mAboutImageView = (ImageView) mMenuLayout.findViewById(R.id.care_about_iv);
		mAboutLayout.setOnClickListener(this);
		mAboutImageView.setOnClickListener(this);
		
		mSupportLayout = (LinearLayout) mMenuLayout.findViewById(R.id.care_support_layout);
		mSupportImageView = (ImageView) mMenuLayout.findViewById(R.id.care_support_iv);
		mSupportLayout.setOnClickListener(this);
		mSupportImageView.setOnClickListener(this);
		
		// Assigned after the listeners are attached; they run only on later events, by which time
		// the field is set.
		mLookPositionActivity = (LookPositionActivity) getActivity();
		return mMenuLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Both the row layout and its icon are registered, so a tap on either opens the same
		// dialog.
		if (v == mSettingLayout || v == mSettingImageView || v == mLoginImageView) {
			mLookPositionActivity.showAccountDialog(mLookPositionActivity,
					mLookPositionActivity.getAccount());
		}else if (v == mAboutLayout||v == mAboutImageView) {
			startActivity(new Intent(
					getActivity(), AboutActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}else if ( v == mSupportLayout||v == mSupportImageView) {
			startActivity(new Intent(
					getActivity(), SupportActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	
	/**
	 * Works only after onCreateView, which is where mLoginTextView is looked up.
	 */
	public void setLoginAccout(String account){
		mLoginTextView.setText(account);
	}
}
