/*
 * check() reads the package name and installed versionCode on the calling thread and sends the
 * request on a new thread. It then posts the parsed JSON, or null on any failure, back to the main
 * looper. There onResult compares the server's version_code with the installed one. A larger one
 * opens a dialog whose OK opens the returned url. The silent mode used by onResume shows nothing
 * when there is no update or the check fails, while updateDetect shows a toast in both cases.
 */
package com.peltebex.download.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server, in the background, for the newest version of this package and offers
 * its download when it is newer than the installed one.
 */
public class UpdateCenter {

	private static final String TAG = "UpdateCenter";

	public static final String UPDATE_URL = "http://localhost:8686/update";

	/** 手动检查更新：没有新版本或检查失败时也提示 */
	public static void updateDetect(Context context) {
		check(context, false);
	}

	/** 界面恢复时检查更新：只在有新版本时提示 */
	public static void onResume(Context context) {
		check(context, true);
	}

	private static void check(final Context context, final boolean silent) {
		// Bound to the main looper, so onResult runs on the UI thread, which toasts and dialogs
		// need, whichever thread called check.
		final Handler handler = new Handler(Looper.getMainLooper());
		final String packageName = context.getPackageName();
		// Read once before the thread starts, so the value sent to the server is the one compared
		// in onResult.
		final int versionCode = getVersionCode(context);
		new Thread() {
			@Override
			public void run() {
				JSONObject info = null;
				try {
					info = request(packageName, versionCode);
				} catch (Exception e) {
					Log.i(TAG, "update check failed: " + e);
				}
				final JSONObject result = info;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(context, result, versionCode, silent);
					}
				});
			}
		}.start();
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With 0, any server version_code above 0 counts as newer.
			return 0;
		}
	}

	private static JSONObject request(String packageName, int versionCode) throws Exception {
		// appkey and channel are URL-encoded as UTF-8 and version_code is appended as digits,
		// giving for example ...?appkey=k&channel=c&version_code=12.
		String url = UPDATE_URL + "?appkey=" + URLEncoder.encode(ChannelKeyManger.getAppKEY(packageName), "UTF-8")
				+ "&channel=" + URLEncoder.encode(ChannelKeyManger.getChannel(packageName), "UTF-8")
				+ "&version_code=" + versionCode;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 5 s to connect and 5 s per read; a timeout throws and is caught in run.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			// Any status other than 200 is treated like a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("update server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Collects the whole body before decoding, so a multibyte UTF-8 character split across
			// two 1 KB reads still decodes whole.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			// Runs on success and on every exception.
			connection.disconnect();
		}
	}

	private static void onResult(final Context context, JSONObject info, int versionCode, boolean silent) {
		if (info == null) {
			if (!silent) {
				Toast.makeText(context, "检查更新失败", Toast.LENGTH_LONG).show();
			}
		} else if (info.optInt("version_code") > versionCode) {
			final String url = info.optString("url");
			new AlertDialog.Builder(context)
					.setTitle("发现新版本 " + info.optString("version_name"))
					.setMessage("是否下载新版本？")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The context must be an Activity: the dialog needs an activity
							// window, and this intent carries no new-task flag.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		} else if (!silent) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG).show();
		}
	}
}
