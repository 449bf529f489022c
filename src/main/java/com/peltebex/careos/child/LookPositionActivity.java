/*
 * Hosts the main screen as a sliding-menu activity: a map fragment fills the content frame and a
 * menu fragment sits behind it. On creation it tints the status bar, prepares a loading dialog
 * and, when the account provider has no single active account, opens a dialog asking for a number
 * and password. Submitting that dialog sends an intent to CareService and shows the loading dialog
 * through dialogHandler. sendSMSToParent offers a confirmation dialog that texts a hash to the
 * stored account number, limited to one send per six seconds. Analytics and update hooks run in
 * onResume and onPause.
 */
package com.peltebex.careos.child;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltebex.careos.CareConstant;
import com.peltebex.careos.KookSharedPreferences;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.AccountInfo;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.careos.child.widget.CareDialog;
import com.peltebex.careos.child.widget.LoadingDialog;
import com.peltebex.download.update.UpdateCenter;
import com.kook.menu.SlidingFragmentActivity;
import com.kook.menu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LookPositionActivity extends SlidingFragmentActivity {
	private String TAG = CareConstant.TAG;
	/**
	 * The fragment currently in the content frame. onSaveInstanceState stores it, and
	 * initSlidingMenu restores it after recreation.
	 */
	private Fragment mContent;
	
	public SystemBarTintManager mSystemBarTintManager;
    
    /**
     * The builders and dialogs are created lazily on first use and then reused, so repeated calls
     * reshow one dialog instead of stacking new ones.
     */
    CareDialog.Builder mBuilder;
    CareDialog.Builder mBuilderSMS;
    CareDialog mCareDialog;
    CareDialog mCareDialogSMS;
	LoadingDialog mLoadingDialog;
		
	/**
	 * Message what 0 dismisses the loading dialog and 1 shows it; other values do nothing.
	 * Exceptions, for example when mLoadingDialog is still null, are logged instead of thrown.
	 */
	public Handler dialogHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			try{
				switch(msg.what){
					case 0:
						mLoadingDialog.dismiss();
						break;
					case 1:
						mLoadingDialog.show();
						break;
				}
			}catch(Exception e){
				Log.d(CareConstant.TAG, "dialog option exception  "+e.toString());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (mSystemBarTintManager == null) {
			mSystemBarTintManager = new SystemBarTintManager(this);
			mSystemBarTintManager.setStatusBarTintEnabled(true);
			mSystemBarTintManager.setNavigationBarTintEnabled(true);
		}		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            mSystemBarTintManager.setTintColor(Color.parseColor("#00b0cc"));
        }
        
		// Must exist before any account submission posts message 1 to dialogHandler.
		mLoadingDialog = new LoadingDialog(this);
        initAccount();
        initSlidingMenu(savedInstanceState);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// The page start is paired with the page end in onPause, and both are keyed by the package
		// name.
		MobclickAgent.onPageStart(getPackageName());
		MobclickAgent.onResume(this); 
		UpdateCenter.onResume(this);
	}
		
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName());
		MobclickAgent.onPause(this);
	} 
	
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void initSlidingMenu(Bundle savedInstanceState) {
		
		// restore the Above View
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// On a first launch, or when nothing was saved under the key, the screen starts with a new
		// map fragment.
		if (mContent == null)
			mContent = new MapFragment();

		// set the Above View
		setContentView(R.layout.content_frame);
		// replace removes any fragment already in the container, so a fragment re-added during
		// recreation is not shown twice.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.care_menu_layout_pressed);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.35f);
	}

	/**
	 * Records the new fragment so that it is the one saved in onSaveInstanceState, then closes the
	 * menu to reveal it.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * After the base toggle flips the menu, the login label is refreshed only if the menu is now
	 * open. The label lives in the menu layout, so both the view and the account are null-checked.
	 */
	public void toggle() {
		super.toggle();
		SlidingMenu slidingMenu = getSlidingMenu();
		if (slidingMenu.isMenuShowing()) {
			TextView mLoginTextView = (TextView) findViewById(R.id.care_login_number);
			AccountInfo accountInfo = getAccount();
			if (mLoginTextView != null && accountInfo != null) {
				mLoginTextView.setText(accountInfo.mLocusAccount);
			}
		}
	}

	/**
	 * Opens or closes the menu without refreshing the login label, unlike toggle().
	 */
	public void toggle(boolean status) {

		SlidingMenu slidingMenu = getSlidingMenu();		
			slidingMenu.toggle(status);				
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "mContent" key that initSlidingMenu reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Queries the account provider for rows whose account_status is '1' and builds an AccountInfo
	 * only when exactly one row matches. Zero or several matches return null; for example, two
	 * active rows give a count of 2 and a null result. The cursor is closed before returning.
	 */
	public AccountInfo getAccount(){
		AccountInfo accountInfo = null;
		Cursor cursor = getContentResolver().query(
				CareSettings.LocateAccount.ACCOUNT_URI, null,
				"account_status ='1'", null, null);
		Log.i(CareConstant.TAG, "initAccount cursor:" + cursor.getCount());
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			// With exactly one row, this loop runs once.
			while (!cursor.isAfterLast()) {
				AccountInfo.Reader reader = new AccountInfo.Reader(this, cursor);
				accountInfo = reader.newAccountinfo();
				cursor.moveToNext();
			}
		}
		if (cursor.getCount() > 1) {
			new Exception("locus account count cuttent 1");
		}
		cursor.close();		
		
		return accountInfo;
	}
	
	public void initAccount() {

		AccountInfo accountInfo = getAccount();
		// A null account opens the dialog with blank fields.
		if (accountInfo == null) {
			showAccountDialog(LookPositionActivity.this, accountInfo);
		}
	}

	/**
	 * The builder and the dialog are built on the first call only, so the context passed then is
	 * the one they keep. After the dialog is shown, the fields are prefilled from accountInfo when
	 * one is given.
	 */
	public void showAccountDialog(final Context context, final AccountInfo accountInfo) {
		if (mBuilder == null) {
			mBuilder = new CareDialog.Builder(context);
			View contextView = LayoutInflater.from(context).inflate(
					R.layout.dialog_pswd, null);
			mBuilder.setView(contextView, 0, 30, 0, 30);
			mBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {						
							if(dialog instanceof  CareDialog){
								CareDialog cd = (CareDialog)dialog;
								EditText account = (EditText)cd.findViewById(R.id.edit_phone);
								EditText passwd = (EditText)cd.findViewById(R.id.edit_pwd);
								String user = account.getText().toString();
								String pwd = passwd.getText().toString();
								// Rereads the stored account at click time, so the check reflects
								// the provider's current state rather than the account passed to
								// showAccountDialog.
								AccountInfo accountInfo = getAccount();
								Log.i(
										CareConstant.TAG,
										"user:" + user);
								// Accepts an 11-character number after trimming and a password of
								// 4 to 8 characters. For example, "12345678901" with "1234"
								// passes, while the same number with a 9-character password falls
								// to the last branch.
								if (user.trim().length() == 11
										&& (pwd.length() >= 4 && pwd
												.length() <= 8)) {
									Log.i(CareConstant.TAG, "1");
									toggle(false);
									Intent intent = new Intent();
									intent.setAction("com.magcomm.change.account");
									intent.putExtra("locus_account",
											user.trim());
									intent.putExtra("locus_passwd",
											pwd);
									if (accountInfo != null
											&& !TextUtils.isEmpty(accountInfo.mSubscriptionNumber))
										intent.putExtra(
												"subscription_number",
												accountInfo.mSubscriptionNumber);
									
									// When a stored account differs from the entered number, its
									// row is deleted and the intent is marked ACCOUNT_NEW. With no
									// stored account, no type extra is added.
									if (accountInfo != null && !user.trim().equals(accountInfo.mLocusAccount)){
										if(accountInfo != null ){
											getContentResolver().delete(CareSettings.LocateAccount.getAccountUri(accountInfo.mID), null, null);
										}
										intent.putExtra("type",
												CareService.ACCOUNT_NEW);
									}									
									// The intent is given an explicit CareService component in
									// startService, so the action string alone does not route it.
									startService(LookPositionActivity.this, intent);							
									// Message 1 shows the loading dialog.
									dialogHandler.sendEmptyMessage(1);
								} else if (TextUtils.isEmpty(user)
										&& TextUtils.isEmpty(pwd)){
									Log.i(CareConstant.TAG, "2");
									if(accountInfo != null ){
										getContentResolver().delete(CareSettings.LocateAccount.getAccountUri(accountInfo.mID), null, null);
										toggle();
									}
								}else {
									Log.i(CareConstant.TAG, "3");
									Toast.makeText(context, "帐号格式不对",
											Toast.LENGTH_LONG).show();
								}
							}	
						}
					});
			mBuilder.setTitle(R.string.setting_account);
			mBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
		}

		if (mCareDialog == null)
			mCareDialog = mBuilder.create();
		if(!mCareDialog.isShowing())
			mCareDialog.show();
		// The dialog is shown before the fields are filled, and each lookup is null-checked.
		if (accountInfo != null) {
			EditText account = (EditText)mCareDialog.findViewById(R.id.edit_phone);
			EditText passwd = (EditText)mCareDialog.findViewById(R.id.edit_pwd);
			if(account != null)
				account.setText(accountInfo.mLocusAccount);
			if(passwd != null)
				passwd.setText(accountInfo.mLocusPasswd);
		}
	}

	/**
	 * Acts only while this activity is at the top of the current task; otherwise the call does
	 * nothing. The confirmation dialog is built once and reused like the account dialog.
	 */
	public void sendSMSToParent(final Context context) {
		if(isForeground(context, "com.peltebex.careos.child.LookPositionActivity")){
				
			if (mBuilderSMS == null) {
				mBuilderSMS = new CareDialog.Builder(context);
				mBuilderSMS.setMessage("是否通过发送短信方式开启父母端网络？\n注：短信和网络流量产生的费用与当地运营商有关");
				mBuilderSMS.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {						
							long time = System.currentTimeMillis();
							// Sends at most one message per 6000 ms, with the last send time
							// stored in shared preferences. The default of -1 lets the first press
							// through. For example, a press at t followed by one at t+4000 shows
							// the toast, while one at t+7000 sends.
							if(time - KookSharedPreferences.getLong(context, "currentTime", -1) > 6000){
								// The timestamp is stored before the account check, so a press
								// with no account still blocks the next six seconds.
								KookSharedPreferences.putLong(context, "currentTime", time);
								AccountInfo accountInfo = getAccount();
								if(accountInfo != null && !TextUtils.isEmpty(accountInfo.mLocusAccount)){								
									// The text message goes to the account's own number, and its
									// body is md5Encode of the account, the password and the
									// literal "OpenGPRS".
									String md5 = CareConstant.md5Encode(accountInfo.mLocusAccount + accountInfo.mLocusPasswd + "OpenGPRS");
									Log.i(TAG, "md5 generated");
									SmsManager smsManager = SmsManager.getDefault();
									smsManager.sendTextMessage(accountInfo.mLocusAccount, null, md5, null, null);									
								}
							}else{
								Toast.makeText(context, 
										"请稍等...父母端正在操作、或父母端无运营商网络", 
										Toast.LENGTH_LONG).show();
							}
						}
					});
				mBuilderSMS.setTitle(R.string.setting_gprs);
				mBuilderSMS.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			}
	
			if (mCareDialogSMS == null)
				mCareDialogSMS = mBuilderSMS.create();
			if(!mCareDialogSMS.isShowing())
				mCareDialogSMS.show();
		}
		
	}
	
	/**
	 * Returns true only when the top activity of the most recent running task has exactly this
	 * class name. Null or empty arguments and an empty task list return false.
	 */
	private boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)){
			return false;
		}
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0){
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets CareService as the explicit target, replacing any component already on the intent while
	 * keeping its action and extras.
	 */
	public void startService(Context context,Intent intent) {
		intent.setClass(context, CareService.class);
		context.startService(intent);
	}
	
}
