/*
 * Defines the calls a care session offers: reading the active locate account and the location rows
 * from a content provider, checking network type and roaming, and managing one MQTT client that
 * connects, subscribes, publishes and sends position and path requests for an account.
 */
package com.peltebex.careos;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.peltebex.careos.child.service.AccountInfo;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface ServerSession {
	long currentTimeMillis();//获取系统当前时间

	public Integer getActiveNetworkType();//获取当前连接网络的类型  null 没有连接网络
	public boolean isNetworkRoaming ();//判断当前网络是否是漫游
	
	AccountInfo getAccountFromProvider(Context context);//获取当前定位用户
	Cursor getLocationFromProvider(Context context);//获取定位列表
	void connectServer(Handler handler,AccountInfo info);
	/**
	 * In the implementation below, listenerType is passed to subscribe as the MQTT QoS, so it is
	 * meant to be 0, 1 or 2.
	 */
	void connectServerListener(AccountInfo info,int listenerType); //监听服务器
	
	MqttClient getMqttClient();//获取当前连接
	boolean isNetworkConnected(Context context);
	
	void initAccountChange();
	void accountChange(AccountInfo accountInfo, Handler mhandler);
	AccountInfo getAccountInfo();//获取当前的 定位账号
	void onDestroy();
	void publishToserver(String topic, MqttMessage message);//发送数据到服务器
	
	void locusCurrentPosition(AccountInfo locationAccount);//获取当前定位信息
	void locusPathPosition(AccountInfo locationAccount);//获取当前定位路径
}
