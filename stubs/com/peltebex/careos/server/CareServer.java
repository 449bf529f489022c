/*
 * Stand-in for the care server, which commands the parents' phones and cannot be had here. It runs
 * the MQTT broker at CareConstant.getHost(), answers the app's requests from a data file
 * (stubs/care-server.json: the parents, their switches and points) and, over HTTP at
 * UpdateCenter.UPDATE_URL, the update check from the same file.
 */
package com.peltebex.careos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltebex.careos.CareConstant;
import com.peltebex.careos.child.service.CareService;
import com.peltebex.download.update.UpdateCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class CareServer implements MqttCallback {

	public static final String DATA_FILE = "stubs/care-server.json";

	private final JsonObject mData;
	private final ExecutorService mReplies = Executors.newSingleThreadExecutor();
	private Server mBroker;
	private MqttClient mClient;
	private HttpServer mHttp;

	public CareServer(File dataFile) throws IOException {
		mData = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public static void main(String[] args) throws Exception {
		new CareServer(new File(args.length > 0 ? args[0] : DATA_FILE)).start();
		System.out.println("care server at " + CareConstant.getHost() + " and " + UpdateCenter.UPDATE_URL);
	}

	public void start() throws Exception {
		URI host = URI.create(CareConstant.getHost());
		Properties properties = new Properties();
		properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, host.getHost());
		properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(host.getPort()));
		properties.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
		properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
		mBroker = new Server();
		mBroker.startServer(new MemoryConfig(properties));

		mClient = new MqttClient(CareConstant.getHost(), "care-server", new MemoryPersistence());
		mClient.setCallback(this);
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		options.setUserName(CareConstant.getUserName());
		options.setPassword(CareConstant.getPassWord().toCharArray());
		mClient.connect(options);
		mClient.subscribe(new String[] { CareConstant.getCurrentLocus("+"), CareConstant.getPathLocus("+") },
				new int[] { 2, 2 });

		URI update = URI.create(UpdateCenter.UPDATE_URL);
		mHttp = HttpServer.create(new InetSocketAddress(update.getHost(), update.getPort()), 0);
		mHttp.createContext(update.getPath(), this::answerUpdate);
		mHttp.start();
	}

	public void stop() throws Exception {
		mHttp.stop(0);
		mReplies.shutdownNow();
		mClient.disconnect();
		mClient.close();
		mBroker.stopServer();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		String subscription = topic.substring(topic.lastIndexOf('/') + 1);
		JsonObject request = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
				.getAsJsonObject();
		// Replies go out on another thread: a client may not publish from its own callback.
		mReplies.execute(() -> answer(subscription, request));
	}

	private void answer(String subscription, JsonObject request) {
		int op = request.has("op") ? request.get("op").getAsInt() : 0;
		JsonObject parent = findParent(request);
		int code = getCode(op, request, parent);
		JsonObject result = new JsonObject();
		result.addProperty("op", op);
		result.addProperty("code", code);
		publish(subscription, result);
		if (code == CareService.RESULT_SUCCESS) {
			publish(subscription, getPush(op, request, parent.getAsJsonArray("points")));
		}
	}

	private JsonObject findParent(JsonObject request) {
		if (!request.has("phone")) {
			return null;
		}
		for (JsonElement element : mData.getAsJsonArray("parents")) {
			JsonObject parent = element.getAsJsonObject();
			if (parent.get("phone").getAsString().equals(request.get("phone").getAsString())) {
				return parent;
			}
		}
		return null;
	}

	private static int getCode(int op, JsonObject request, JsonObject parent) {
		if ((op != CareService.PUSH_REAL_POSITION && op != CareService.PUSH_PATH_POSITION)
				|| !request.has("phone") || !request.has("password")) {
			return CareService.RESULE_ARG_ERRORS;
		}
		if (parent == null) {
			return CareService.RESULT_PHONE_ERROR;
		}
		if (!parent.get("password").getAsString().equals(request.get("password").getAsString())) {
			return CareService.RESULT_ERROR_USER;
		}
		if (!parent.get("online").getAsBoolean()) {
			return CareService.RESULT_PARENT_OFFLINE;
		}
		if (op == CareService.PUSH_REAL_POSITION && !parent.get("position").getAsBoolean()) {
			return CareService.RESULT_POSITION_CLOSE;
		}
		if (op == CareService.PUSH_PATH_POSITION && !parent.get("track").getAsBoolean()) {
			return CareService.RESULT_TRACK_CLOSE;
		}
		if (parent.getAsJsonArray("points").size() == 0) {
			return CareService.RESULT_NOT_EXIST;
		}
		return CareService.RESULT_SUCCESS;
	}

	/**
	 * op 11: the latest point as "lng,lat"; op 12: the points after the request's time, as a JSON
	 * array in a string.
	 */
	private static JsonObject getPush(int op, JsonObject request, JsonArray points) {
		JsonObject push = new JsonObject();
		push.addProperty("op", op);
		if (op == CareService.PUSH_REAL_POSITION) {
			JsonObject latest = null;
			for (JsonElement element : points) {
				JsonObject point = element.getAsJsonObject();
				if (latest == null || point.get("time").getAsLong() > latest.get("time").getAsLong()) {
					latest = point;
				}
			}
			push.addProperty("loc", getLoc(latest));
			push.addProperty("time", latest.get("time").getAsLong());
		} else {
			long since = request.has("time") ? request.get("time").getAsLong() : 0;
			JsonArray path = new JsonArray();
			for (JsonElement element : points) {
				JsonObject point = element.getAsJsonObject();
				if (point.get("time").getAsLong() > since) {
					JsonObject item = new JsonObject();
					item.addProperty("time", point.get("time").getAsLong());
					item.addProperty("loc", getLoc(point));
					path.add(item);
				}
			}
			push.addProperty("loc", path.toString());
			push.addProperty("time", System.currentTimeMillis() / 1000);
		}
		return push;
	}

	private static String getLoc(JsonObject point) {
		return point.get("lng").getAsString() + "," + point.get("lat").getAsString();
	}

	private void publish(String subscription, JsonObject body) {
		try {
			MqttMessage message = new MqttMessage(body.toString().getBytes(StandardCharsets.UTF_8));
			message.setQos(2);
			mClient.publish(CareConstant.getServiceTopic(subscription), message);
		} catch (Exception e) {
			System.err.println("care server: reply not sent: " + e);
		}
	}

	/** The newest version for the app key asked about. */
	private void answerUpdate(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		JsonObject update = mData.getAsJsonObject("update");
		byte[] body = new byte[0];
		int status = 404;
		if (update.get("appkey").getAsString().equals(query.get("appkey"))) {
			JsonObject answer = new JsonObject();
			answer.add("version_code", update.get("version_code"));
			answer.add("version_name", update.get("version_name"));
			answer.add("url", update.get("url"));
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
			status = 200;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		System.err.println("care server: connection to the broker lost: " + cause);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
