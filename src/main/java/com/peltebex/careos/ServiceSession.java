/*
 * Implements ServerSession for the care service by reading the single active locate account from
 * the provider and driving one Paho MqttClient for it. The client uses the account's subscription
 * number as its client id and the CareService as its callback, and a background AsyncTask connects
 * it while holding a partial wake lock. Connect results go to the same CareService through
 * AccessCallback, and a failed connect loops back into reconnection(). Subscribe and publish each
 * run on a new thread and act only while the client is connected; the position and path requests
 * are Gson-built JSON handed to publishToserver.
 */
package com.peltebex.careos;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltebex.careos.child.R;
import com.peltebex.careos.child.database.CareSettings;
import com.peltebex.careos.child.service.AccessCallback;
import com.peltebex.careos.child.service.AccountInfo;
import com.peltebex.careos.child.service.CareService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class ServiceSession implements ServerSession {
	private final static String TAG = CareConstant.TAG;
	
	private Context mContext;
	/**
	 * Stays null until an account with a non-empty subscription number is seen, and is set back to
	 * null by onDestroy; every MQTT method checks it for null first.
	 */
	MqttClient mMqttClient;
	/**
	 * Built once in the constructor and reused for every connect; its connection timeout also sets
	 * the reconnect delay.
	 */
	MqttConnectOptions mMqttConnectOptions;
	AccessCallback mAccessCallback;
	CareService mCareService;
	/**
	 * Cached by initAccountChange and getAccountInfo; accountChange reads null here as no account
	 * seen yet.
	 */
	AccountInfo mLocationAccount;
	
	/**
	 * The single connect task, reused while it has not finished so that only one connect runs at a
	 * time.
	 */
	AsyncTask<AccountInfo, Void, Integer> mAsyncTask ;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the session; any message, whatever its what, calls reconnection().
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAccessCallback.reconnection();

        };
    };

	
	/**
	 * The CareService is used both as the MQTT callback and as the AccessCallback that receives
	 * connect and listener results.
	 */
	public ServiceSession(Context context,CareService careService,Handler handler) {
		mContext = context;
		mCareService = careService;
		mAccessCallback = careService;
		AccountInfo info = getAccountFromProvider(context);
		// This checks mLocusAccount, while instantiationMqttClient also needs a non-empty
		// mSubscriptionNumber before it creates a client.
		if( null != info && !TextUtils.isEmpty(info.mLocusAccount)){
		
			instantiationMqttClient(info,handler);
		}
		if(mMqttConnectOptions == null){
			mMqttConnectOptions = initMqttConnectOptions(CareConstant.getUserName(),CareConstant.getPassWord());
		}
		

	}


	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}


	@Override
	public Integer getActiveNetworkType() {
		// Yields a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or null
		// when there is no active network.
		Integer type = null;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null) {
			NetworkInfo ni=cm.getActiveNetworkInfo();
			if(ni!=null) {
				type = ni.getType();
			}
		}
		return type;
	}

	@Override
	public boolean isNetworkRoaming() {
		boolean isRoaming = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Roaming only counts on a mobile network, so on Wi-Fi this returns false even if
			// telephony reports roaming.
			boolean isMobileNetwork = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
			TelephonyManager mTelephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			isRoaming = isMobileNetwork && mTelephonyManager.isNetworkRoaming();
		}
		return isRoaming;
	}
	
	private MqttClient initMqttClient(String serverURI, String clientId, CareService callback){

		MqttClient tempClient = null;
		try {
			// MemoryPersistence keeps in-flight QoS state only in memory, so none of it survives
			// the process.
			tempClient = new MqttClient(serverURI, clientId, new MemoryPersistence());
			tempClient.setCallback(callback);
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Null when the constructor throws; the caller stores that null, and the MQTT methods then
		// skip their work.
		return tempClient;
	}
	

	@Override
	public AccountInfo getAccountFromProvider(Context context) {
		Cursor cursor = null;
		AccountInfo accountInfo = null;
		cursor = context.getContentResolver().query(CareSettings.LocateAccount.ACCOUNT_URI, null,
				"account_status ='1'", null, null);

		// Only exactly one active row gives an account; zero or several rows give null, and the
		// loop body runs once.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AccountInfo.Reader read = new AccountInfo.Reader(context, cursor);
				accountInfo = read.newAccountinfo();
				cursor.moveToNext();
			}
		}
		
		if(cursor != null && cursor.getCount() > 1){
			new Exception("locus account count cuttent 1");
		}
		if (cursor != null) {
			cursor.close();
		}
		return accountInfo;
	}
	
	@Override
	public Cursor getLocationFromProvider(Context context) {
		ContentResolver cr = context.getContentResolver();
		// The caller owns the returned cursor, which may be null, and has to close it.
		Cursor c = cr.query(CareSettings.Locate.LOCUS_URI, null, null, null, null);
		return c;
	}
	
	
	private MqttConnectOptions initMqttConnectOptions(String userName,String passWord){
		MqttConnectOptions tempMqttConnectOptions = new MqttConnectOptions();
		//清除缓存
		tempMqttConnectOptions.setCleanSession(true);
		tempMqttConnectOptions.setUserName(userName);
		// A null password throws NullPointerException here.
		tempMqttConnectOptions.setPassword(passWord.toCharArray());
		// Paho reads this as seconds, so a connect attempt gives up after 5 seconds.
		tempMqttConnectOptions.setConnectionTimeout(5);
		//设置心跳包发送间隔，单位：秒
		tempMqttConnectOptions.setKeepAliveInterval(20);
		return tempMqttConnectOptions;
	}
	
	private void instantiationMqttClient(AccountInfo accountInfo,Handler handler){
		// The subscription number doubles as the MQTT client id, and under MQTT a broker drops an
		// existing connection when another client connects with the same id.
		if( null != accountInfo && !TextUtils.isEmpty(accountInfo.mSubscriptionNumber)){
			mMqttClient = initMqttClient(CareConstant.getHost(),accountInfo.mSubscriptionNumber,mCareService);
			connectServer(handler,accountInfo);
		}
	}

	@Override
	public void initAccountChange() {
		mLocationAccount = getAccountFromProvider(mContext);
	}

	@Override
	public void accountChange(AccountInfo accountInfo,Handler handler) {
		
		// With no cached account this is treated as a new user and a client is created and
		// connected. With a cached one, only listenerStatus(true) is reported, and a null
		// accountInfo does nothing.
		if(mLocationAccount == null){
			Log.i(TAG, "新用户进来");
			instantiationMqttClient(accountInfo,handler);
		}else if((mLocationAccount != null) && (accountInfo != null)){
			Log.i(TAG, "用户 第二次 进来 accountInfo:"+accountInfo.mLocusAccount+
					"    mLocationAccount:"+mLocationAccount.mLocusAccount
					+ "    "+mLocationAccount.mSubscriptionNumber);
			mAccessCallback.listenerStatus(true,accountInfo);
			
		}
	}
	

	@Override
	public void connectServer(Handler handler,AccountInfo accountInfo) {
		// A null argument falls back to the provider's active account.
		if(accountInfo == null){
			accountInfo = getAccountFromProvider(mContext);
		}

		if(accountInfo != null){
			if(mAsyncTask != null){
				Log.e(TAG, " mAsyncTask.getStatus()"+ mAsyncTask.getStatus());
				AsyncTask.Status status = mAsyncTask.getStatus();
				// Android lets an AsyncTask execute only once, so a finished task is dropped and a
				// new one is built below.
				if(AsyncTask.Status.FINISHED == status){
					mAsyncTask = null;
				}
			}
			
			if(mAsyncTask == null){
				mAsyncTask = new AsyncTask<AccountInfo, Void, Integer>() {
					public final int CONNECTED_SUCCESS = 0;
					public final int CONNECTED_ALREADY = 1;
					public final int CONNECTED_EXCEPTION = 2;
					public final int CONNECTED_NOT_INIT = 3;
					AccountInfo mAccountInfo ;
					
					@Override
					protected void onPreExecute() {
						Log.i(TAG, "doInBackground 之前");
					}
					
					@Override
					protected Integer doInBackground(AccountInfo... params) {
						Log.e(TAG, "doInBackground 激活链接");
						mAccountInfo= params[0];
						// Connects only when a client exists and is not yet connected.
						if(mMqttClient != null && !mMqttClient.isConnected()){
							// 设置后台优先级
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); 
							PowerManager.WakeLock wakelock = null;
							try {
								PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);  
								// The partial wake lock keeps the CPU awake through the blocking
								// connect and is released in finally on success and on failure.
								wakelock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);  
								wakelock.acquire();  
								mMqttClient.connect(mMqttConnectOptions);
								Log.i(TAG, "mMqttClient 链接 成功  mMqttClient.getClientId() :"+mMqttClient.getClientId());
								return CONNECTED_SUCCESS;
							} catch (Exception e) {
								Log.i(TAG, "mMqttClient 链接 失败 e:"+e.toString());
								return CONNECTED_EXCEPTION;
								
							}finally{
								if(wakelock != null){
									wakelock.release();
								}
							}
						}else{
							Log.i(TAG, "mMqttClient is null "+(mMqttClient == null));
							// Gives CONNECTED_NOT_INIT when there is no client and
							// CONNECTED_ALREADY when it is already connected.
							return mMqttClient == null ? CONNECTED_NOT_INIT:CONNECTED_ALREADY;
						}
					}
					
					@Override
					protected void onPostExecute(Integer integer) {
						Log.i(TAG, "链接结果:"+getStatusString(integer));
						// The account reported is the one passed to execute, not the cached
						// mLocationAccount.
						if(integer == CONNECTED_SUCCESS){
							mAccessCallback.connectStatus(true,mAccountInfo);
						}else{
							mAccessCallback.connectStatus(false,mAccountInfo);
						}
					
						// Only a thrown connect error triggers a reconnect and the
						// network-exception broadcast. A missing or already-connected client
						// reports failure without a retry. The reconnect goes through mHandler
						// after the connect timeout, so it runs once this task has finished, and a
						// broker that refuses at once is tried as often as one that never answers.
						if(CONNECTED_EXCEPTION == integer){
							// With the 5-second timeout from initMqttConnectOptions, the delay is
							// 5 * 1000 = 5000 ms.
							mHandler.sendEmptyMessageDelayed(0, mMqttConnectOptions.getConnectionTimeout() * 1000);
							Intent intent = new Intent("com.magcomm.network.exception");
							intent.setAction("com.magcomm.network.exception");
							mContext.sendBroadcast(intent);
						}
					}
					
					// Returns null for an unknown code, which then logs as "null".
					public String getStatusString(int status){
						String res = null;
						switch (status) {
							case CONNECTED_SUCCESS:
								res = mContext.getString(R.string.conncet_success);
								break;
							case CONNECTED_ALREADY:
								res = mContext.getString(R.string.conncet_already);
								break;
								
							case CONNECTED_EXCEPTION:
								res = mContext.getString(R.string.conncet_exception);
								break;
							case CONNECTED_NOT_INIT:
								res = mContext.getString(R.string.conncet_not_init);
								break;
							default:
								break;
						}
						return res;
					}
				};
			}
			
			// A new (PENDING) task is started, and a call made while a connect is RUNNING does
			// nothing. Each run gets a new cached thread pool.
			if(mAsyncTask.getStatus() != AsyncTask.Status.RUNNING){
				mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), accountInfo);
			}else{
				Log.i(TAG, "异步链接线程正在执行");
			}
		}else{
			Log.i(TAG, "AccountInfo is null ");
		}
	}
	

	@Override
	public void publishToserver(final String topic, final MqttMessage message) {
		
		// The Paho MqttClient is synchronous and publish blocks, so it runs off the caller's
		// thread; a message sent while disconnected is logged and dropped, not queued.
		new Thread(){
		@Override
		public void run() {
			// 设置后台优先级
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); 
			PowerManager.WakeLock wakelock = null;
			try {
						PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);  
						wakelock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);  
						wakelock.acquire();
						Log.i(TAG,"上传数据到服务器 topic："+topic+"        message length:" + message.getPayload().length);

						if(mMqttClient != null && mMqttClient.isConnected()){ 
							mMqttClient.publish(topic, message);
						}else{
							Log.i(TAG,"mMqttClient 未连接" + topic+"        message length:" + message.getPayload().length);
						}

				} catch (Exception e) {
					Log.i(TAG,"publishToserver exception:" + e.toString());
				}finally{
					if(wakelock != null){
						wakelock.release();
					}
				}
			}
		}.start();
		
		
	
	}


	@Override
	public AccountInfo getAccountInfo() {
		// Each call queries the provider again and overwrites the cache, which can therefore
		// become null.
		mLocationAccount = getAccountFromProvider(mContext);
		return mLocationAccount;
	}


	@Override
	public void onDestroy() {
			// A client that exists is closed too when it is disconnected, e.g. after a failed
			// connect.
			if (mMqttClient != null) {
				Log.i(TAG, "关闭服务");
				try {
					// Disconnect is skipped when not connected; if either call throws, mMqttClient
					// keeps its old value.
					if (mMqttClient.isConnected()) {
						mMqttClient.disconnect();
					}
					mMqttClient.close();
					mMqttClient = null;
				} catch (MqttException e) {
					Log.i(TAG, "关闭异常 e:" + e.toString());
				}
			}
	}


	@Override
	public void connectServerListener(final AccountInfo info,final int listenerType) {
		new Thread(){
			public void run() {
				
				// 设置后台优先级
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); 
				PowerManager.WakeLock wakelock = null;
				try {
					PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);  
					wakelock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);  
					wakelock.acquire();  
					// A null info throws NullPointerException here, which the MqttException catch
					// does not handle.
					Log.i(TAG, "启动 监听 服务器  serviceTopic："+CareConstant.getServiceTopic(info.mSubscriptionNumber) +"    listenerType:"+listenerType);
					
					// When the client is not connected, no listener status is reported at all.
					if(mMqttClient != null &&mMqttClient.isConnected()){
						mMqttClient.subscribe(CareConstant.getServiceTopic(info.mSubscriptionNumber), listenerType);
						mAccessCallback.listenerStatus(true, info);
					}
				} catch (MqttException e) {
					Log.i(TAG,"监听服务器失败 " + e.toString());
					mAccessCallback.listenerStatus(false, info);
	
				} finally {
					if (wakelock != null) {
						wakelock.release();
					}
				}
			};
			}.start(); 	
	}


	@Override
	public void locusCurrentPosition(AccountInfo account) {
		Log.i(TAG, "请求获取实时位置");
		// The connection is checked here, and publishToserver checks it again on its own thread
		// because it can drop in between.
		if(mMqttClient != null && mMqttClient.isConnected()){
			Map<String, Object> map = new HashMap<String, Object>();
			// This produces JSON such as {"op":11,"phone":...,"password":...}, with key order set
			// by the HashMap.
			map.put("op", 11);
			map.put("phone", account.mLocusAccount);
			map.put("password", account.mLocusPasswd);
			Gson gson = new Gson();
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] messge = gson.toJson(map).getBytes();
			MqttMessage mmg = new MqttMessage(messge);
			// QoS 2 asks for exactly-once delivery.
			mmg.setQos(2);
			publishToserver(CareConstant.getCurrentLocus(account.mSubscriptionNumber), mmg);
		}
	}
	
	@Override
	public void locusPathPosition(AccountInfo account) {
		Log.i(TAG, "请求行动轨迹");
		// Unlike locusCurrentPosition, there is no connected check here; publishToserver drops the
		// request if the client is not connected.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("op", 12);
		map.put("phone", account.mLocusAccount);
		map.put("password",  account.mLocusPasswd);
		map.put("time", 0);
		Gson gson = new Gson();
		byte[] messge = gson.toJson(map).getBytes();
		MqttMessage mmg = new MqttMessage(messge);
		mmg.setQos(2);
		publishToserver(CareConstant.getPathLocus(account.mSubscriptionNumber), mmg);

	}


	@Override
	public MqttClient getMqttClient() {
		return mMqttClient;
	}


	@Override
	public boolean isNetworkConnected(Context context) {
        if (context != null) {    
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context    
                    .getSystemService(Context.CONNECTIVITY_SERVICE);    
            // Uses the context passed in rather than mContext, and reports isAvailable rather than
            // isConnected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();    
            if (mNetworkInfo != null) { 
                return mNetworkInfo.isAvailable();    
            }    
        }    
        return false;
	}
}
