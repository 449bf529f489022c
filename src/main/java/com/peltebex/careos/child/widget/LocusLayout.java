/*
 * Builds, entirely in code, a tab host screen with a colored title bar at the top, a map filling
 * the middle and a bottom strip that holds the tab widget and a refresh label. The constructor
 * creates one RelativeLayout and passes it to three init methods, each adding one band. The map
 * band is placed by rules that refer to the ids set on the title and bottom bands. One click
 * listener from the constructor goes to both the menu icon and the refresh label, so the caller
 * tells them apart by the clicked view. The map, its options, the refresh label and the menu icon
 * are kept in fields and handed out through getters.
 */
package com.peltebex.careos.child.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
import com.peltebex.careos.child.R;

public class LocusLayout extends TabHost {

	/**
	 * These ids are only used inside the root RelativeLayout so the map band can sit BELOW the
	 * title and ABOVE the bottom band; changing one means changing the matching rule in
	 * initContentLaout.
	 */
	public static final int TITLE_LAYOUT_ID = 1;
	public static final int CONTENT_LAYOUT_ID = 2;
	public static final int BOTTOM_LAYOUT_ID = 3;

	TextView mRefreshTV;
	MapView mMapView;
	BaiduMapOptions mBaiduMapOptions;
	ImageView mMenuImageView;

	Context mContext;
	OnClickListener mOnClickListener;

	public LocusLayout(Context context, OnClickListener onClickListener) {
		super(context);
		mContext = context;
		this.mOnClickListener = onClickListener;

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(flp);
		// TabHost finds its parts by the framework ids tabs and tabcontent, set further down, so
		// those ids and this one must stay as they are.
		this.setId(android.R.id.tabhost);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(params);

		// 头、中、底3个部分初始化
		initTitleLayout(layout, context);
		initBottom(layout, context);
		initContentLaout(layout, context);

		addView(layout);
	}
	
	/**
	 * All four fields are filled during construction, so the getters return non-null views once
	 * the constructor has finished.
	 */
	public MapView getMapView(){
		return mMapView;
	}
	public TextView getRefreshTextView(){
		return mRefreshTV;
	}
	public ImageView getMenuImageView() {
		return mMenuImageView;
	}

	public BaiduMapOptions getBaiduMapOptions(){
		return mBaiduMapOptions;
	}
	
	private void initTitleLayout(RelativeLayout layout, Context context) {
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, this.getResources()
						.getDimensionPixelSize(R.dimen.topbar_height_top));
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(Color.parseColor("#00b0cc"));
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setId(TITLE_LAYOUT_ID);

		// title
		RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTVParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		TextView titleTV = new TextView(context);
		titleTV.setText(R.string.app_title_name);
		titleTV.setTextColor(Color.WHITE);
		titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setLayoutParams(titleTVParams);

		titleLayout.addView(titleTV);

		// menu按钮
		RelativeLayout.LayoutParams menuViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuViewParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		menuViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The margin is 20 raw pixels, not dp, so the gap looks narrower on denser screens.
		menuViewParams.leftMargin = 20;

		mMenuImageView = new ImageView(context);
		mMenuImageView.setImageResource(R.drawable.care_menu_icon);
		mMenuImageView.setLayoutParams(menuViewParams);
		mMenuImageView.setOnClickListener(mOnClickListener); 

		titleLayout.addView(mMenuImageView);
		layout.addView(titleLayout);
	}

	private void initContentLaout(RelativeLayout layout, Context context) {

		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height is trimmed by these two rules, so with a 100px title, a 120px bottom
		// and an 800px parent the map frame gets 580px.
		frameLayoutParams.addRule(RelativeLayout.ABOVE, BOTTOM_LAYOUT_ID);
		frameLayoutParams.addRule(RelativeLayout.BELOW, TITLE_LAYOUT_ID);

		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(frameLayoutParams);
		frameLayout.setId(android.R.id.tabcontent);
		frameLayout.setVisibility(View.VISIBLE);

		// 百度地图
		LayoutParams mapLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same options instance is given to the MapView and returned by getBaiduMapOptions.
		mBaiduMapOptions = new BaiduMapOptions();
		
		mMapView = new MapView(context, mBaiduMapOptions);
		mMapView.setLayoutParams(mapLayoutParams);

		frameLayout.addView(mMapView);
		layout.addView(frameLayout);
	}

	private void initBottom(RelativeLayout layout, Context context) {
		RelativeLayout.LayoutParams bottomLayouParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.topbar_height_bottom));
		bottomLayouParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setBackgroundResource(R.drawable.care_map_bottom_bg);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setLayoutParams(bottomLayouParams);
		bottomLayout.setId(BOTTOM_LAYOUT_ID);

		// refresh
		LinearLayout.LayoutParams titlerefreshParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titlerefreshParams.gravity = Gravity.CENTER;
		titlerefreshParams.topMargin = 10;
		// Both children are MATCH_PARENT wide, so the weights split the shortfall rather than
		// spare space. On a 300px row each child first measures 300px, leaving -300px. The label
		// loses 200px, keeping 100px, and the tabs lose 100px, keeping 200px. The higher weight
		// gives the smaller share.
		titlerefreshParams.weight = 2;

		mRefreshTV = new TextView(context);

		Drawable drawable = getResources().getDrawable(
				R.drawable.care_refresh_icon);
		// setCompoundDrawables draws the drawable with its current bounds, so without this the
		// icon would have empty bounds and not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mRefreshTV.setCompoundDrawables(null, drawable, null, null);
		mRefreshTV.setGravity(Gravity.CENTER);
		mRefreshTV.setPadding(10, 10, 10, 10);
		mRefreshTV.setLayoutParams(titlerefreshParams);
		mRefreshTV.setOnClickListener(mOnClickListener);
		mRefreshTV.setText(R.string.care_refresh);
		// The color list lets the label's text color follow its state, such as pressed.
		ColorStateList colorStateList = getResources().getColorStateList(R.color.care_tab_text_color);
		mRefreshTV.setTextColor(colorStateList);

		LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabWidgetParams.weight = 1;

		TabWidget tabWidget = new TabWidget(context);
		tabWidget.setId(android.R.id.tabs);
		// Removes the divider drawn between tab indicators.
		tabWidget.setDividerDrawable(null);
		tabWidget.setLayoutParams(tabWidgetParams);

		// The tab widget is added first, so it sits to the left of the refresh label.
		bottomLayout.addView(tabWidget);
		bottomLayout.addView(mRefreshTV);
		layout.addView(bottomLayout);
	}
}
