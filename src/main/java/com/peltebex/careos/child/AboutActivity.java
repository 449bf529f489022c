/*
 * Shows an about screen with a tinted status bar, the app's version name and two clickable rows.
 * One row opens an external web page in a browser, and the other starts an update check through
 * UpdateCenter. onCreate sets up the tint manager, inflates the layout and hands listener wiring
 * to init. The activity is the click listener for both rows and the back arrow, and onClick tells
 * them apart by comparing the clicked view with the stored fields.
 */
package com.peltebex.careos.child;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.peltebex.download.update.ApkInfoUtil;
import com.peltebex.download.update.UpdateCenter;

public class AboutActivity extends Activity implements View.OnClickListener {

	RelativeLayout mCareVersionUpdate;
	RelativeLayout mCareOfficialWwebsite;
	ImageView mCancel;
	
  	public SystemBarTintManager mSystemBarTintManager;  	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
		if (mSystemBarTintManager == null) {
			mSystemBarTintManager = new SystemBarTintManager(this);
			mSystemBarTintManager.setStatusBarTintEnabled(true);
			mSystemBarTintManager.setNavigationBarTintEnabled(true);
		}		
        // FLAG_TRANSLUCENT_STATUS exists only from API 19. It lets content draw under the status
        // bar, and the tint manager then paints the teal color behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            mSystemBarTintManager.setTintColor(Color.parseColor("#00b0cc"));            
        }  
        
        // The view lookups below and in init need the inflated layout; called before
        // setContentView, findViewById would return null.
        setContentView(R.layout.about_notes);
        mCareVersionUpdate = (RelativeLayout)findViewById(R.id.care_version_update);
        mCareOfficialWwebsite = (RelativeLayout)findViewById(R.id.care_official_website);
        mCareVersionUpdate.setOnClickListener(this);
        mCareOfficialWwebsite.setOnClickListener(this);
        init(); 
        
    }

	public void init() {
		// The title back area has its own listener rather than using onClick, so it finishes the
		// activity without going through the view comparisons.
		LinearLayout title_back_layout = (LinearLayout)findViewById(R.id.title_back_layout);
		title_back_layout.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCancel = (ImageView)findViewById(R.id.back);
		mCancel.setOnClickListener(this);
		TextView app_version_code = (TextView)findViewById(R.id.app_version_code);
		// The version label is filled once per creation with the name ApkInfoUtil reports for this
		// application context.
		app_version_code.setText(ApkInfoUtil.getAppVersionName(getApplicationContext(), null));
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the fields set in onCreate and init. A click from
		// any other view falls through and does nothing.
		if (v == mCancel) {
			finish();
		} else if (v == mCareOfficialWwebsite) {
			Uri uri = Uri.parse("http://www.official-site.example");  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        startActivity(intent);
		} else if (v == mCareVersionUpdate) {
			UpdateCenter.updateDetect(this);
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	
}
