package com.peltebex.careos;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Constants shared by the app and the care server: the broker address and login, the topics of a
 * subscription, and the limits of the locus table.
 */
public class CareConstant {

	public static final String TAG = "CareChild";

	/** 应用内广播的权限（签名级）：实时位置只发给持有者，界面只收持有者发来的广播 */
	public static final String PERMISSION_BROADCAST = "com.peltebex.careos.child.permission.BROADCAST";

	/** 定位记录上限，约一个月 */
	public static final int DAY_LOCUS = 48;
	/**
	 * 30 days of 48 records each, that is 1440 rows.
	 */
	public static final int MONTH_LOCUS = 30 * DAY_LOCUS;

	public static String getHost() {
		return "tcp://localhost:1883";
	}

	public static String getUserName() {
		return "care_child";
	}

	public static String getPassWord() {
		return "care_child";
	}

	/** 服务器回复的主题 */
	public static String getServiceTopic(String subscription) {
		return "care/service/" + subscription;
	}

	/** 请求实时位置的主题 */
	public static String getCurrentLocus(String subscription) {
		return "care/locus/current/" + subscription;
	}

	/** 请求行动轨迹的主题 */
	public static String getPathLocus(String subscription) {
		return "care/locus/path/" + subscription;
	}

	/**
	 * A new subscription number. It is also the MQTT client id, so it is unique and at most 23
	 * characters long.
	 */
	public static String getSubscription() {
		// The 32 hex digits are cut to 22. The UUID's version digit and two variant bits fall
		// inside them, so 82 of the 88 bits are random.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 22);
	}

	public static String md5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps the byte to 0..255, so negative bytes print as two digits; %02x
				// pads, as in 0x0a to "0a". The digest becomes 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
