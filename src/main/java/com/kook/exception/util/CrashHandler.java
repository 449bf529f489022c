package com.kook.exception.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The default uncaught-exception handler: logs a crash, writes it to the app's files folder when
 * asked to, then hands it on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created eagerly, so every caller shares one handler and the one previous handler it keeps.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String mName;
	private boolean mSaveFile;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String name, boolean saveFile) {
		// The application context lives as long as this process-wide singleton, so no activity is
		// held after it ends.
		mContext = context.getApplicationContext();
		mName = name;
		mSaveFile = saveFile;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler hand on to itself.
		if (current != this) {
			mDefaultHandler = current;
		}
		// This replaces the process-wide default, so a crash on any thread without its own handler
		// comes here.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, mName + " crashed in thread " + thread.getName(), ex);
		if (mSaveFile) {
			saveCrashInfo(thread, ex);
		}
		// With no previous handler, the crash ends here after it is logged and saved.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		// The name carries the time in milliseconds, so each crash gets its own file. Two crashes
		// in the same millisecond share a name, and the later one overwrites the earlier.
		File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			writer.println(mName);
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			// A write failure is only logged, so the crash still reaches the previous handler.
			Log.e(TAG, "crash report not written", e);
		}
	}
}
