/*
 * Shows location fixes on a map inside a two-tab view, and the fragment instance is retained
 * across activity recreation. Choosing a tab or tapping refresh sends a service intent that
 * carries the account credentials. Broadcasts handled by RealBroadcastReceiver draw one current
 * point. Changes to the locus table, read by LocusContentObserver, draw up to ten recent points.
 * Both drawing paths clear the map first, so each update replaces the earlier markers. The
 * receiver is registered per view and the observer once per fragment.
 */
package com.peltebex.careos.child;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.peltebex.careos.CareConstant;
import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.AccountInfo;
import com.peltebex.careos.child.widget.LocusLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment implements View.OnClickListener, TabHost.OnTabChangeListener {
	public static final String TAG = CareConstant.TAG;
	public static final String PATH_MARK = "path";
	public static final String POSETION_MARK = "postion";
	public static final String REFRESH_MARK = "refresh";
	public static final int PATH_INDEX = 1;
	public static final int POSITION_INDEX = 2;
	public static final int REFRESH_INDEX = 3;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LookPositionActivity mainActivity;
	LocusLayout mapLayout;

	ImageView menuIV;
	TextView refreshTV;

	BaiduMapOptions bmoptions;
	long currentTime;
	TabHost tabHost;
	String currentTabTag;
	List<LatLng> points = new ArrayList<LatLng>();
	private RealBroadcastReceiver mRealBroadcastReceiver;
	private LocusContentObserver mLocusContentObserver;

	/**
	 * Ten marker icons indexed by a point's position in points; showPoint reads at most ten rows,
	 * so the index stays in range and the newest row gets the first icon.
	 */
	static int[] movement_mark = { R.drawable.care_movement_mark1,
			R.drawable.care_movement_mark2, R.drawable.care_movement_mark3,
			R.drawable.care_movement_mark4, R.drawable.care_movement_mark5,
			R.drawable.care_movement_mark6, R.drawable.care_movement_mark7,
			R.drawable.care_movement_mark8, R.drawable.care_movement_mark9,
			R.drawable.care_movement_mark10 };

	public MapFragment() {
		// Retaining keeps fields such as the content observer across activity recreation, while
		// onCreateView and onDestroyView still run for each new view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a LookPositionActivity; its account, dialogHandler and service helper
		// are used throughout.
		mainActivity = (LookPositionActivity) getActivity();
		mapLayout = new LocusLayout(mainActivity, this);
		mapLayout.setBackgroundColor(Color.WHITE);
		// initView must run first, because initTab needs tabHost set up and its change listener
		// already attached.
		initView();
		initTab();
		// Requests a current position as soon as the view exists; without an account nothing is
		// sent here, unlike refreshLocus, which opens the account dialog.
		AccountInfo account = mainActivity.getAccount();
		if (null != account) {
			Intent intent = new Intent();
			intent.setAction("com.magcomm.real.position");
			intent.putExtra("locus_account", account.mLocusAccount);
			intent.putExtra("locus_passwd", account.mLocusPasswd);
			intent.putExtra("subscription_number", account.mSubscriptionNumber);
			if (!TextUtils.isEmpty(intent.getAction())) {
				// Message 1 goes to dialogHandler before the request; the receiver sends 0 on
				// every broadcast it gets.
				mainActivity.dialogHandler.sendEmptyMessage(1);
				mainActivity.startService(mainActivity, intent);
			}
		}
		return mapLayout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 只注册一次，onDestroy 里注销
		if (mLocusContentObserver == null) {
			mLocusContentObserver = new LocusContentObserver();
			mainActivity.getContentResolver().registerContentObserver(
					CareSettings.Locate.LOCUS_URI, true, mLocusContentObserver);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 保留的 fragment 每次建 view 都注册一个新的 receiver，这里注销当前这个
		mainActivity.unregisterReceiver(mRealBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer stays registered from the first onResume until the retained fragment itself
		// is destroyed, not just its view.
		mainActivity.getContentResolver().unregisterContentObserver(
				mLocusContentObserver);
	}

	private void initView() {
		tabHost = (TabHost) mapLayout.findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);

		mMapView = mapLayout.getMapView();
		mBaiduMap = mMapView.getMap();
		bmoptions = mapLayout.getBaiduMapOptions();

		menuIV = mapLayout.getMenuImageView();
		refreshTV = mapLayout.getRefreshTextView();

		// A fresh receiver is made for each view, so the field always holds the one that
		// onDestroyView must unregister.
		mRealBroadcastReceiver = new RealBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.magcomm.real.position");
		intentFilter.addAction("com.magcomm.send.sms");
		intentFilter.addAction("com.magcomm.update.ui");
		intentFilter.addAction("com.magcomm.network.exception");
		intentFilter.addAction("com.magcomm.tips");
		// The permission argument limits delivery to senders that hold
		// CareConstant.PERMISSION_BROADCAST.
		mainActivity.registerReceiver(mRealBroadcastReceiver, intentFilter,
				CareConstant.PERMISSION_BROADCAST, null);
	}

	private void initTab() {
		// The position tab is added first, so it becomes the current tab, and its tag is the one
		// the refresh and tab-change logic compare against.
		tabHost.addTab(tabHost.newTabSpec(getStringId(POSITION_INDEX))
				.setIndicator(onCreatTabView(POSITION_INDEX))
				.setContent(android.R.id.tabcontent));
		tabHost.addTab(tabHost.newTabSpec(getStringId(PATH_INDEX))
				.setIndicator(onCreatTabView(PATH_INDEX))
				.setContent(android.R.id.tabcontent));

		// Both tabs share android.R.id.tabcontent, so switching tabs changes only the map
		// contents, not the visible view.
		mapLayout.findViewById(android.R.id.tabcontent).setVisibility(View.VISIBLE);
	}

	/**
	 * Maps an index constant to its tab tag; an unknown index yields an empty tag.
	 */
	private String getStringId(int index) {
		String idStr = "";
		switch (index) {
		case PATH_INDEX:
			idStr = PATH_MARK;
			break;
		case POSITION_INDEX:
			idStr = POSETION_MARK;
			break;
		case REFRESH_INDEX:
			idStr = REFRESH_MARK;
			break;
		default:
			break;
		}
		return idStr;
	}

	private String getTabNameString(int index) {
		String tabStr = "";
		switch (index) {
		case PATH_INDEX:
			tabStr = getString(R.string.care_path_locus);
			break;
		case POSITION_INDEX:
			tabStr = getString(R.string.care_real_locus);
			break;
		case REFRESH_INDEX:
			tabStr = getString(R.string.care_refresh);
			break;
		default:
			break;
		}
		return tabStr;
	}

	private Drawable getTabNameDrawable(int index) {
		Drawable drawable = null;
		switch (index) {
		case PATH_INDEX:
			drawable = getResources().getDrawable(R.drawable.care_path_locus);
			break;
		case POSITION_INDEX:
			drawable = getResources().getDrawable(R.drawable.care_real_locus);
			break;
		case REFRESH_INDEX:
			drawable = getResources().getDrawable(
					R.drawable.care_refresh_icon);
			break;
		default:
			break;
		}
		return drawable;
	}

	/**
	 * position must be one of the three index constants; for any other value getTabNameDrawable
	 * returns null before setBounds is called.
	 */
	@SuppressLint("ResourceAsColor")
	public View onCreatTabView(int position) {
		LinearLayout layout = new LinearLayout(mainActivity);

		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		params.leftMargin = 20;
		params.rightMargin = 20;
		params.topMargin = 10;
		TextView tv = new TextView(mainActivity);
		tv.setGravity(Gravity.CENTER);
		ColorStateList colorStateList = getResources().getColorStateList(
				R.color.care_tab_text_color);
		tv.setTextColor(colorStateList);
		tv.setText(getTabNameString(position));
		tv.setTextAppearance(mainActivity, android.R.attr.textAppearance);
		Drawable drawable = getTabNameDrawable(position);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; the icon sits above the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
		tv.setLayoutParams(params);
		layout.addView(tv);
		return layout;
	}

	@Override
	public void onClick(View v) {
		if (v == menuIV) {
			switchFragment();
		} else if (v == refreshTV) {
			// With a tag other than the path or position tag, action stays null and refreshLocus
			// sends nothing.
			String action = null;
			if (tabHost.getCurrentTabTag().equals(MapFragment.PATH_MARK)) {
				action = "com.magcomm.path.position";
			} else if (tabHost.getCurrentTabTag().equals(
					MapFragment.POSETION_MARK)) {
				action = "com.magcomm.real.position";
			}
			refreshLocus(action);
		}
	}

	private void switchFragment() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof LookPositionActivity) {
			LookPositionActivity fca = (LookPositionActivity) getActivity();
			fca.toggle();
		}
	}

	public class RealBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "action:" + action);
			if (mainActivity != null && mainActivity.dialogHandler != null) {
				// Every broadcast, whatever its action, first sends 0 to dialogHandler; the
				// update-UI action does nothing beyond this.
				mainActivity.dialogHandler.sendEmptyMessage(0);
			}

			if ("com.magcomm.send.sms".equals(action)
					&& !mainActivity.isFinishing()) {
				mainActivity.sendSMSToParent(mainActivity);
			} else if ("com.magcomm.real.position".equals(action)) {
				if (null != intent) {
					double latitude = Double.parseDouble(intent
							.getStringExtra("locus_latitude"));
					double longitude = Double.parseDouble(intent
							.getStringExtra("locus_longitude"));

					// Equal latitude and longitude, for example 0.0 and 0.0, count as a failed fix
					// and only show a toast.
					if (latitude == longitude) {
						Toast.makeText(mainActivity, "定位失败",
								Toast.LENGTH_LONG).show();
					} else {
						LatLng pt = new LatLng(latitude, longitude);
						Log.i(TAG, "RealBroadcastReceiver");
						drawHistoryTrack(pt);
					}
				}
			} else if ("com.magcomm.network.exception".equals(action)
					&& !mainActivity.isFinishing()) {
				Toast.makeText(mainActivity, "网络异常", Toast.LENGTH_LONG).show();
			} else if ("com.magcomm.tips".equals(action)
					&& !mainActivity.isFinishing()) {
				String tips = intent.getStringExtra("tips");
				Toast.makeText(mainActivity, tips, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 从locus表里取出经纬度
	 */
	private class LocusContentObserver extends ContentObserver {
		public LocusContentObserver() {
			// The Handler binds to the thread that creates the observer, here the main thread in
			// onResume, so onChange can touch the map and tabs.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mainActivity.mLoadingDialog.isShowing()) {
				mainActivity.dialogHandler.sendEmptyMessage(0);
			}

			long time = System.currentTimeMillis();
			String current = tabHost.getCurrentTabTag();
			Log.v(TAG, "---LocusContentObserver---currentTime:" + time
					+ "    mCurrentTime:" + currentTime + "    mCurrentTabTag:"
					+ currentTabTag + "    currentTag:" + current + "    "
					+ (!tabHost.getCurrentTabTag().equals(currentTabTag)
							|| time - currentTime > 1000 ? true : false));
			// Redraws only if the tab differs from the last drawn one or more than 1000 ms have
			// passed; on the same tab, changes at 5000 ms and 5400 ms draw once, and one at 6100
			// ms draws again.
			if (!tabHost.getCurrentTabTag().equals(currentTabTag)
					|| time - currentTime > 1000) {
				currentTabTag = current;
				currentTime = time;
				showPoint();
			}
		}

		private void showPoint() {
			ContentResolver contentResolver = mainActivity
					.getContentResolver();
			// Newest ten rows by _id, so the list runs from newest to oldest.
			Cursor cursor = contentResolver.query(CareSettings.Locate.LOCUS_URI, null, null,
					null, "_id desc limit 10");
			// points is a shared field reused on each change, so it is emptied before refilling.
			points.clear();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns are read by position: 0 is the id, 1 longitude, 2 latitude.
				long id = cursor.getLong(0);
				double longitude = cursor.getDouble(1);
				double latitude = cursor.getDouble(2);
				LatLng point = new LatLng(latitude, longitude);
				Log.v(TAG, "轨迹改变    latitude:" + latitude + "    longitude:"
						+ longitude + "   id:" + id);

				points.add(point);

				cursor.moveToNext();
			}
			cursor.close();
			// 画轨迹
			drawHistoryTrack(points);
		}
	}

	private void refreshLocus(String action) {
		// Builds a service request with the account credentials; a null or empty action leaves the
		// intent without one, so the isEmpty check skips sending.
		AccountInfo account = mainActivity.getAccount();
		if (null != account) {
			Intent intent = new Intent();

			if (!TextUtils.isEmpty(action)) {
				intent.setAction(action);
			}

			intent.putExtra("locus_account", account.mLocusAccount);
			intent.putExtra("locus_passwd", account.mLocusPasswd);
			intent.putExtra("subscription_number", account.mSubscriptionNumber);
			if (!TextUtils.isEmpty(intent.getAction())) {
				mainActivity.dialogHandler.sendEmptyMessage(1);
				mainActivity.startService(mainActivity, intent);
			}
		} else {
			// No account yet, so the user is asked to enter one instead.
			mainActivity.showAccountDialog(mainActivity, account);
		}
	}

	/**
	 * 画出实时轨迹
	 */
	private void drawHistoryTrack(LatLng point) {
		mBaiduMap.clear();

		// Centres on the single fix at zoom level 17.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 17);

		Bitmap bt = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_gcoding);
		BitmapDescriptor tempDescriptor = BitmapDescriptorFactory
				.fromBitmap(bt);
		// zIndex 9 draws this marker above other overlays.
		OverlayOptions startMarker = new MarkerOptions().position(point)
				.icon(tempDescriptor).zIndex(9).draggable(true);

		mBaiduMap.setMapStatus(u);
		mBaiduMap.addOverlay(startMarker);
	}

	/**
	 * 画出历史轨迹
	 */

	private void drawHistoryTrack(List<LatLng> points) {
		mBaiduMap.clear();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 表里没有点时只清空地图
		if (points.isEmpty())
			return;
		// Only the first (newest) and last (oldest) points define the bounds, so points in between
		// can fall outside the final view.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(points.get(0))
				.include(points.get(points.size() - 1)).build();
		MapStatusUpdate boundsUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

		for (int i = 0; i < points.size(); i++) {
			LatLng point = points.get(i);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(movement_mark[i]);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);

			// Each point briefly recentres the map at zoom 15; the bounds update after the loop
			// sets the view that remains.
			MapStatus mMapStatus = new MapStatus.Builder().target(point)
					.zoom(15).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			mBaiduMap.addOverlay(option);
		}
		// 最后移到首尾两点的范围
		mBaiduMap.setMapStatus(boundsUpdate);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Runs both when the user switches tabs and when the first tab is added in initTab.
		tabHost.setCurrentTabByTag(tabId);
		if (null != mBaiduMap) {
			mBaiduMap.clear();
		}

		String action = null;
		// The path tab requests the path action and the position tab the real-position action; the
		// map was cleared above, so old markers never stay under the new tab.
		if (tabId.equals(MapFragment.PATH_MARK)) {
			action = "com.magcomm.path.position";
		} else if (tabId.equals(MapFragment.POSETION_MARK)) {
			action = "com.magcomm.real.position";
		}
		refreshLocus(action);
	}
}
