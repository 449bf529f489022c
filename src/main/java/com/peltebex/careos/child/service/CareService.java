/*
 * Runs as an Android service that takes account and position requests as start intents, passes
 * them to a server session, and handles the JSON replies that arrive over MQTT. onStartCommand
 * copies each request's account fields into the shared mContentValues before calling the session.
 * The reply handler later writes those same values to the account table, updating the last row if
 * one exists and inserting otherwise. Position replies are either broadcast as a live point or
 * stored as locus rows after a duplicate check. A content observer on the account table sends a UI
 * update and asks the session to re-read the account each time that table changes.
 */
package com.peltebex.careos.child.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.peltebex.careos.CareConstant;
import com.peltebex.careos.ServerSession;
import com.peltebex.careos.ServiceSession;
import com.peltebex.careos.child.database.CareSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MqttCallback so MQTT deliveries reach messageArrived, and AccessCallback so the
 * session can report connect, listener and reconnect events back to this service.
 */
public class CareService extends Service implements MqttCallback, AccessCallback {

    public static final String TAG = CareConstant.TAG;
    
    /**新用户进来**/
    public static final int ACCOUNT_NEW = 1;             
    
    /**老用户**/
    public static final int ACCOUNT_OLD = 0;             
    
    /** 成功 **/
    public static final int RESULT_SUCCESS = 1;        
    
    /** 结果错误 **/
    public static final int RESULT_ERROR = -1;         
    
    /** 密码不匹配 **/
    public static final int RESULT_ERROR_USER = -2;    
    
    /** 账号已存在 **/
    public static final int RESULT_PHONE_EXIST = -3;   
    
    /** 用户不在线 **/
    public static final int RESULT_PARENT_OFFLINE = -4; 
    
    /** 账号不存在 **/
    public static final int RESULT_PHONE_ERROR = -5;    
    
    /** 结果不存在 **/
    public static final int RESULT_NOT_EXIST = -6;     
    
    /** 参数错误 **/
    public static final int RESULE_ARG_ERRORS = -7; 
    
    /** 用户位置关了**/
    public static final int RESULT_POSITION_CLOSE = -8; 

    /** 用户轨迹关了**/
    public static final int RESULT_TRACK_CLOSE = -9; 
    
    /** 账号在其他设备上登录**/
    public static final int RESULT_USER_UNLOGIN = -10; 
    
    /** 用户不存在**/
    public static final int RESULT_USER_NOT_EXIST = -11; 
    
    /**推送 实时位置**/
    public static final int PUSH_REAL_POSITION = 11;    
    
    /**推送 轨迹位置**/
    public static final int PUSH_PATH_POSITION = 12;    

    /**消息延时错误**/
    public static final int RESULT_MSG_DELAY_ERROR = -12;
    
    /**SESSION 失效**/
    public static final int RESULT_SESSION_FILED = -13;
    
    /**
     * Broadcast by the reply handler when the server answers with RESULT_PARENT_OFFLINE.
     */
    public static final String ACTION_SEND_GPRS = "com.magcomm.send.sms";    //发送短信
    
    public static final String ACTION_MODIFY_ACCOUNT = "com.magcomm.change.account"; //修改账户
    
    public static final String ACTION_REAL_POSITION  = "com.magcomm.real.position"; //获取实时位置
    
    public static final String ACTION_PATH_POSITION  = "com.magcomm.path.position"; //获取一段时间内的位置
    
    /**
     * Broadcast by reconnection when no reconnect is attempted, and by the account observer on
     * every account table change.
     */
    public static final String ACTION_DIALOG_UPDATE  = "com.magcomm.update.ui"; //更新UI
    
    public static final String ACTION_NETWORK_EXCEPTION  = "com.magcomm.network.exception"; //网络异常
    
    /**
     * Broadcast with a "tips" extra holding the text from getResultStatus for the codes
     * isErrorTips accepts.
     */
    public static final String ACTION_TIPS = "com.magcomm.tips"; //TIPS
    
    public LocationClient mLocationClient = null;
    
    /**
     * Created on the thread that constructs the service and handed to the session and its connect
     * calls.
     */
    private Handler mHandler = new Handler();

    private ServerSession mServiceSession;
    
    /**
     * Account fields of the latest request. Each known action clears it, and getAccountInfo
     * refills it. handleMessage writes it to the account table, and reconnection rebuilds an
     * AccountInfo from it, so a reply is always stored with the fields of the most recent request.
     */
    ContentValues mContentValues = new ContentValues();
    
    private MqttConnectOptions mMqttConnectOptions; // 配置选项
    
    private MqttClient mMqttClient; // MQTT 客户端
   
    private LocusAccountObserver mLocusAccountObserver;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder's getService returns this same service
        // instance.
        return new CareServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "care service oncreate");
        if (mServiceSession == null) {
            mServiceSession  = new ServiceSession(this, this, mHandler);
        }
        
        mLocusAccountObserver = new LocusAccountObserver();
        //注册定位
        mLocationClient = new LocationClient(this);
        //注册数据库更新
        getContentResolver().registerContentObserver(CareSettings.LocateAccount.ACCOUNT_URI, true, mLocusAccountObserver);
    }

    @SuppressWarnings("unused")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The return value from the base class is passed on unchanged, so the restart behaviour is
        // the platform default.
        int baseflags = super.onStartCommand(intent, flags, startId);
        Log.v(TAG, "care service onStartCommand ");
        
        // A null intent is only logged; no action runs and reconnection is skipped.
        if (intent == null) {
            Log.v(TAG, "intent is null ");
        } else {
            String action = intent.getAction();
            int type = intent.getIntExtra("type", ACCOUNT_OLD);
            Log.v(TAG, (type == ACCOUNT_NEW ? "----新用户进来----" : "老用户    action:" + action
                    + "    type:" + type));
            Log.v(TAG, "    action:" + action + "    type:" + type);
            // A new account tears down the current session before the action is handled.
            if (type == ACCOUNT_NEW) {
                mServiceSession.onDestroy();
            }

            if (ACTION_MODIFY_ACCOUNT.equals(action)) { //修改账户
                // Clearing first means keys missing from this intent are left out, rather than
                // kept from the previous request.
                mContentValues.clear();
                AccountInfo accountinfo = getAccountInfo(intent);
                mServiceSession.accountChange(accountinfo, mHandler);
                
            } else if (ACTION_REAL_POSITION.equals(action)) { // 获取实时位置
                mContentValues.clear();
                AccountInfo accountinfo = getAccountInfo(intent);
                mServiceSession.locusCurrentPosition(accountinfo);
            } else if (ACTION_PATH_POSITION.equals(action)) { // 获取一段时间内轨迹
                mContentValues.clear();
                AccountInfo accountinfo = getAccountInfo(intent);
                mServiceSession.locusPathPosition(accountinfo);
            }
            // Runs after every non-null intent, even one whose action matched none of the three
            // branches.
            reconnection();
        }
        return baseflags;
    }
    
    /**
     * Builds the AccountInfo from the intent extras and records the same fields in mContentValues.
     * _id, account and password are stored only when present; the subscription number is taken
     * from the built AccountInfo, and account_status is always set to running. For example, an
     * intent with only locus_account "a" stores locus_account, subscription_number and
     * account_status but no _id, so reconnection later uses id 1.
     */
    public AccountInfo getAccountInfo(Intent intent) {
        AccountInfo.Reader reader = new AccountInfo.Reader();
        long id = intent.getLongExtra("_id", -1);
        String account = intent.getStringExtra("locus_account");
        String passwd = intent.getStringExtra("locus_passwd");
        String subscripion = intent.getStringExtra("subscription_number");
        
        AccountInfo accountinfo =  reader.newAccountinfo(id, account, passwd, subscripion);
        
        if(id != -1){
            mContentValues.put("_id", id);
        }
        if(account != null){
            mContentValues.put("locus_account", account);
        }
        
        if(passwd != null){
            mContentValues.put("locus_passwd", passwd);
        }
        mContentValues.put("subscription_number", accountinfo.mSubscriptionNumber);
        mContentValues.put("account_status", CareSettings.LocateAccount.ACCOUNT_RUNNING_STATUS);
        
        return accountinfo;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the session is torn down, so the teardown cannot trigger
        // onChange and initAccountChange.
        getContentResolver().unregisterContentObserver(mLocusAccountObserver);
        if (mServiceSession != null) {
            mServiceSession.onDestroy();
        }
        
        super.onDestroy();
    }
    
    public class CareServiceBinder extends Binder {
        public CareService getService() {
            return CareService.this;
        }
    }
    
    /**
     * Created when the service is constructed, so it runs on the thread that built the service.
     * messageArrived posts every payload here, so all JSON parsing and provider writes happen on
     * that thread and not on the MQTT client's thread.
     */
    private Handler mMsgHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {//处理服务器返回的数据
            super.handleMessage(msg);
            
            Context context = getApplicationContext();
            String locusString;  // 位置字符串
            int code = 0;
            int op = 0;          //请求返回的值
            String regularExpression = ",";    //正则表达
            String[] locus = null ;

            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                Log.i(TAG, "messageArrived  :" + msg.obj.toString());
                
                // op stays 0 when the key is missing or null, and a 0 matches no case in the
                // position switch.
                if(obj.isNull("op") == false){
                    op = obj.getInt("op");
                }
                
                // The reply kind is chosen by key count. Exactly two keys is a result reply (op
                // and code). Three or four keys is a position push switched on op. Any other count
                // is only logged.
                if (obj.length() == 2) {
                    if (obj.isNull("code") == false) {
                        code = obj.getInt("code");
                    }
                    
                    // Only one account row is tracked: the id of the last row the query returns.
                    // If rows 3 and 7 exist, 7 is updated; an empty table gives -1 and an insert.
                    long id = accountCheck(); //判断用户是否保存
                    
                    boolean isExist = id == -1 ? false : true; // 用来区分 是 更新操作 还是 添加操作

                    // Logs every stored field except the password.
                    for (String key : mContentValues.keySet()) {
                        if ("locus_passwd".equals(key)) {
                            continue;
                        }
                        Log.i(TAG, "key：" + key + "    values:"+ mContentValues.get(key));
                    }
                    Log.i(TAG, "用户是否存在  isExist:" + isExist
                            + "    id:" + id);
                    // code stays 0 when it is missing, so such a reply goes down the failure path
                    // and is logged with a null status text.
                    if (code != RESULT_SUCCESS) { //返回的值不是1  
                        if(code == RESULT_PARENT_OFFLINE){
                            Log.i(TAG, "用户离线");
                            Intent promptIntent = new Intent("com.magcomm.send.sms");
                            promptIntent.setAction(ACTION_SEND_GPRS);
                            context.sendBroadcast(promptIntent);
                        } else if (isErrorTips(code) == true){ //给UI界面发消息提示用户
                            Log.i(TAG, "code :"+ code+ "    getResultStatus:" + getResultStatus(code));
                            Intent tipsIntent = new Intent("com.magcomm.tips");
                            tipsIntent.setAction(ACTION_TIPS);
                            tipsIntent.putExtra("tips", getResultStatus(code));
                            context.sendBroadcast(tipsIntent);
                        } else {
                            Log.i(TAG, "code :"+ code+ "    getResultStatus:" + getResultStatus(code));
                        }
                      
                    }
                    Log.i(TAG, "---care handle--");
                    // The account values are written whatever code was, so a failed login still
                    // stores the entered account and the running status.
                    if (mContentValues != null && mContentValues.size() != 0) {
                        if (isExist == true) {
                            int index = context.getContentResolver().update(
                                    CareSettings.LocateAccount.getAccountUri(id),
                                    mContentValues, null, null);
                            Log.i(TAG, "用户是否存在  :" +mContentValues.getAsLong("_id")
                                    + "    index:" + index);
                        } else {
                             Uri uri = context.getContentResolver().insert(
                                        CareSettings.LocateAccount.ACCOUNT_URI, mContentValues);
                             Log.i(TAG,
                                     "用户不存在 新添加 uri :"
                                             + "    uri:" + uri);
                        }
                        
                        // Fires LocusAccountObserver, which broadcasts a UI update and makes the
                        // session re-read the account.
                        context.getContentResolver().notifyChange(CareSettings.LocateAccount.ACCOUNT_URI, null);
                    }
                    
                } else if (obj.length() == 4 || obj.length() == 3) {
                    ContentValues values = new ContentValues();

                    switch (op) {
                    case PUSH_REAL_POSITION: { // 11 实时位置返回
                        values.clear();
                        String time = null; //时间
                        // Reads the position as a "longitude,latitude" string.
                        if (obj.isNull("loc") == false) {
                            locusString = obj.getString("loc");
                        } else {
                            locusString = null;
                        }
                        
                        if (obj.isNull("time") == false) {
                            time = obj.getString("time");
                        } else {
                            time = null;
                        }
                        //"loc":"200.03314,20.03322"
                        locus = locusString.split(regularExpression);
                        
                        Intent RealPositionIntent= new Intent("com.magcomm.real.position");
                        RealPositionIntent.putExtra("locus_latitude", locus[1]);             // 纬度
                        RealPositionIntent.putExtra("locus_longitude", locus[0]);             // 经度
                        RealPositionIntent.putExtra("locus_time",time); //时间
                        // Only receivers holding CareConstant.PERMISSION_BROADCAST get this
                        // intent.
                        context.sendBroadcast(RealPositionIntent, CareConstant.PERMISSION_BROADCAST);
                        
                        Log.i(TAG, "实时定位成功 locus[1]:" + locus[1] + "    locus[0]:" + locus[0]);
                        
                        break;
                    }
                    case PUSH_PATH_POSITION: // 12 轨迹位置返回
                        if (obj.isNull("loc") == false) {
                            locusString = obj.getString("loc");
                        } else {
                            locusString = null;
                        }

                        values.clear();           
                        
                        // For a path push, loc is a JSON array of point objects, each with its own
                        // time and loc.
                        JSONArray locusarray = new JSONArray(locusString);
                        String time = null; //时间
                        for (int i = 0; i < locusarray.length(); i++) {
                            JSONObject myobj = locusarray.getJSONObject(i);
                            if (myobj.isNull("time") == false) {
                                time = myobj.getString("time");
                            } else {
                                time = null;
                            }
                            
                            if (myobj.isNull("loc") == false) {
                                locus = myobj.getString("loc").split(
                                        regularExpression);
                            } else {
                                locus = null;
                            }
                            // A point without a location is skipped; the points after it are
                            // still stored.
                            if (locus == null) {
                                continue;
                            }

                            // The same values object is reused, and each point overwrites all four
                            // keys, so it always holds exactly the current point.
                            values.put("locus_time", time);
                            values.put("locus_latitude", locus[1]); // 纬度
                            values.put("locus_longitude", locus[0]); // 经度
                            values.put("locus_look", 0);

                            // locusCheck matches on all four columns, including locus_look 0. A
                            // point not yet stored is inserted; a repeat only notifies LOCUS_URI
                            // observers.
                            if(locusCheck(values) == -1){
                                Uri insertUri = context.getContentResolver()
                                        .insert(CareSettings.Locate.LOCUS_URI, values);
                                Log.i(TAG,"成功获取 坐标:" + locus[1] + "        "+ locus[1] + "          insertUri:"+ insertUri.toString());    
                            } else {
                                Log.i(TAG," 坐标:" + locus[1] + "        "+ locus[1] + "    已获取成功过");
                                context.getContentResolver().notifyChange(CareSettings.Locate.LOCUS_URI, null);    
                            }
                        }

                        break;
                    default:break;
                    }
                }
                Log.i(TAG, "messageArrived"
                        + "      op:" + op
                        + "    json.length();" + obj.length());
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, "subscribe后得到的消息会执行到这里面 exception:"+ ex.toString());
            }
            
        }
        
        // True for seven codes. RESULT_PARENT_OFFLINE is handled by the offline branch before this
        // check, so in practice tips are sent only for the other six.
        public boolean isErrorTips (int code) { //判断CODE值 提示给用户看
            boolean isError = false;
            switch (code) {
            case RESULT_PARENT_OFFLINE: //用户离线
            case RESULT_PHONE_ERROR: // 账号不存在
            case RESULT_POSITION_CLOSE: // 用户位置关
            case RESULT_TRACK_CLOSE: // 用户轨迹关
            case RESULT_USER_NOT_EXIST: //用户不存在
            case RESULT_SESSION_FILED: //Session 过期
            case RESULT_ERROR_USER: //密码不匹配
                isError = true;
                break;

            default:
                break;
            }
            return isError;
        }
        
        // Returns null for 1, 0 and any unlisted code. Every code isErrorTips accepts has a text
        // here, so a tips broadcast never carries null.
        public String getResultStatus (int code){      //获得提示信息
            String resultStatus = null;
            switch (code) {
            case RESULT_ERROR: // -1
                resultStatus = "结果错误";
                break;
            case RESULT_ERROR_USER: // -2
                resultStatus = "密码不匹配";
                break;
            case RESULT_PHONE_EXIST: // -3
                resultStatus = "账号已存在";
                break;
            case RESULT_PARENT_OFFLINE: // -4
                resultStatus = "用户离线";
                break;
            case RESULT_PHONE_ERROR: // -5
                resultStatus = "账号不存在";
                break;
            case RESULT_NOT_EXIST: // -6
                resultStatus = "结果不存在";
                break;
            case RESULE_ARG_ERRORS: // -7
                resultStatus = "参数错误";
                break;
            case RESULT_POSITION_CLOSE: // -8
                resultStatus = "用户位置关闭";
                break;
            case RESULT_TRACK_CLOSE: // -9
                resultStatus = "用户轨迹关闭";
                break;
            case RESULT_USER_UNLOGIN: // -10
                resultStatus = "账户在其他设备上登录";
                break;
            case RESULT_USER_NOT_EXIST: // -11
                resultStatus = "用户不存在";
                break;
            case RESULT_MSG_DELAY_ERROR:
                resultStatus = "消息延时错误";
                break;
            case RESULT_SESSION_FILED:
                resultStatus = "Session过期";
                break;
            default:
                break;
            }
            return resultStatus;
        }
        
    };

    @Override
    public void connectionLost(Throwable cause) {
        Log.i(TAG, "connectionLost重连");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Log.i(TAG, "publish后会执行到这里");
    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) throws Exception  {
        
          // MqttMessage.toString gives the payload as text. Posting it moves all processing to
          // mMsgHandler's thread, in arrival order.
          Message msg = new Message();
          msg.obj = message.toString();
          mMsgHandler.sendMessage(msg);
    }
    
    /**
     * Returns the last matching _id, or -1. A row matches only if it is equal on every key in the
     * values, joined with AND, with each value compared as a string (a null one with IS NULL). Any
     * query failure also returns -1, which the caller takes as "not stored" and inserts.
     */
    private long locusCheck(ContentValues mValues) {
        long mID = -1;
        String selection = null;
        List<String> selectionArgs = new ArrayList<String>();
        int mSize = 0;

        // Placeholders and arguments are added in the same pass, so they stay aligned whatever
        // order the set gives. For example, {locus_time "t", locus_look 0} becomes "locus_time = ?
        // And locus_look = ?" with arguments ["t", "0"].
        Set<Map.Entry<String, Object>> valueSet = mValues.valueSet();
        for (Map.Entry<String, Object> entry : valueSet) {
            String  key = entry.getKey();
            // A null value cannot be bound as an argument, so it is matched with IS NULL.
            String comparison = entry.getValue() == null ? " IS NULL" : " = ?";
            if (mSize == 0) {
                selection =  key + comparison;
            } else {
                selection = selection + " And " + key + comparison;
            }
            if (entry.getValue() != null) {
                selectionArgs.add(mValues.getAsString(key));
            }
            mSize++;
        }


        // Empty values leave selection null, and the query then matches every row, returning the
        // last _id.
        Log.e(TAG, "selection:" + selection);

        try {
            Cursor mQuery = getContentResolver().query(CareSettings.Locate.LOCUS_URI,
                    new String[] { "_id" }, selection,
                    selectionArgs.toArray(new String[0]),
                    null);
            mQuery.moveToFirst();
            // Walks the whole cursor so mID ends as the last row's _id.
            while (!mQuery.isAfterLast()) {
                mID = mQuery.getLong(0);
                mQuery.moveToNext();
            }
            mQuery.close();
            return mID;
        } catch (Exception e) {
            Log.i(TAG, "locusCheck exception:" + e.toString());
        }
        return mID;
    }
    
    /**
     * Returns the _id of the last row in the whole account table, in the provider's order. It
     * returns -1 for an empty table or when the query throws; a null cursor fails at moveToFirst
     * and is caught, also giving -1.
     */
    private long accountCheck() {
        long mID = -1;
        try {
            Cursor mQuery = getContentResolver().query(
                    CareSettings.LocateAccount.ACCOUNT_URI,
                    new String[] { "_id" },
                     null,
                     null,
                    null);

            mQuery.moveToFirst();
            while (!mQuery.isAfterLast()) {
                mID = mQuery.getLong(0);
                mQuery.moveToNext();
            }
            mQuery.close();
            return mID;
        } catch (Exception e) {
            Log.i(TAG, "accountCheck exception:" + e.toString());
        }

        return mID;
    }
    
    /**
     * Trims the locus table when it holds more than CareConstant.MONTH_LOCUS rows. It deletes rows
     * from the front of the cursor's order, then returns the locus_time of the cursor's last row,
     * or 0 when there is no cursor or no row.
     */
    private long trimDatabase(Uri locusUri) { 
        Cursor cursor = getContentResolver().query(locusUri, new String[] {"_id", "locus_time" }, null, null, null);
        long locusTime = 0;
        if (cursor == null) {
            Log.e(TAG, "null cursor in trimDatabase");
            return locusTime;
        }
        if (cursor.moveToFirst()) {
            // Past the limit, DAY_LOCUS extra rows go too. With MONTH_LOCUS + 5 rows, 5 +
            // DAY_LOCUS rows are deleted, or fewer if the cursor runs out first.
            int numDelete = cursor.getCount() - CareConstant.MONTH_LOCUS;
            if (numDelete > 0) {
                numDelete += CareConstant.DAY_LOCUS; // 超出上限时多删除 DAY_LOCUS 条
            }
            int columnId = cursor.getColumnIndexOrThrow("_id");
            while (numDelete > 0) {
                Uri rowUri = ContentUris.withAppendedId(locusUri,
                        cursor.getLong(columnId));
                // Each row is deleted by its own URI while the cursor keeps the rows of the
                // original query.
                getContentResolver().delete(rowUri, null, null);
                if (!cursor.moveToNext()) {
                    break;
                }
                numDelete--;
            } 
        }
        if (cursor.getCount() > 0) { 
            if (cursor.moveToLast()) {
                int columnTime = cursor.getColumnIndexOrThrow("locus_time");
                locusTime = cursor.getLong(columnTime);
            } 
        }
        cursor.close();
        cursor = null;

        return locusTime;
    }

    
    /**
     * Its Handler is created in the constructor, which runs in onCreate, so onChange is delivered
     * on that thread.
     */
    private class LocusAccountObserver  extends ContentObserver {
 
        public LocusAccountObserver() {
            super(new Handler());
        }
        
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "---care ContentObserver--");
            
            Intent updateUIIntent = new Intent("com.magcomm.update.ui");
            updateUIIntent.setAction(ACTION_DIALOG_UPDATE);
            sendBroadcast(updateUIIntent);
            // Runs on every change, including those from this service's own inserts, updates and
            // notifyChange calls.
            mServiceSession.initAccountChange();
        }
    }

    @Override
    public void connectStatus(boolean isSuccess, AccountInfo accountInfo) {
        if (isSuccess) {
            mServiceSession.connectServerListener(accountInfo, 2);
        } else {
            getApplicationContext().getContentResolver().notifyChange(CareSettings.LocateAccount.ACCOUNT_URI,
                    null);
        }
    }

    @Override
    public void listenerStatus(boolean isSuccess, AccountInfo accountInfo) {
        // On success, a live position is requested, closing the connect, listen and position chain
        // started by connectStatus.
        if (isSuccess) {
            mServiceSession.locusCurrentPosition(accountInfo);
        }
    }

    @Override
    public void reconnection() {
        // No reconnect is tried when there is no session or MQTT client, when the client is
        // already connected, or when the network is down. In those cases only a UI update is
        // broadcast.
        if (mServiceSession == null
                || mServiceSession.getMqttClient() == null
                || mServiceSession.getMqttClient().isConnected() == true
                || mServiceSession.isNetworkConnected(getApplicationContext()) == false) {
            Log.v(TAG, "网络可用" + ":" + mServiceSession
                    .isNetworkConnected(getApplicationContext()));
            Intent updateUIIntent = new Intent("com.magcomm.update.ui");
                   updateUIIntent.setAction(ACTION_DIALOG_UPDATE);
                   getApplicationContext().sendBroadcast(updateUIIntent);
        } else {
            Log.v(TAG, "----------------- 重连" + "-----------------");
            AccountInfo accInfo = null;
            if (mContentValues != null) {
                AccountInfo.Reader reader = new AccountInfo.Reader();
                // When the last request carried no _id, the rebuilt account uses id 1.
                long _id = mContentValues.containsKey("_id") == true? mContentValues.getAsLong("_id"):1;
                String accountNumber = mContentValues.getAsString("locus_account");
                String passwd = mContentValues.getAsString("locus_passwd");
                String subscription = mContentValues.getAsString("subscription_number");
                
                accInfo = reader.newAccountinfo(_id, accountNumber, passwd, subscription);
            }
            if (accInfo == null)  {
                // The account stored in the provider is used only when nothing could be built from
                // mContentValues.
                accInfo = mServiceSession.getAccountFromProvider(getApplicationContext());
            }
            if (accInfo != null) {
                mServiceSession.connectServer(mHandler, accInfo);
            } else {
                Log.i(TAG, "重连的 accountInfo 为空");
            }
            
            if (accInfo != null) {
                mServiceSession.connectServer(mHandler, accInfo);
            } else {
                Log.i(TAG, "重连的 accountInfo 为空");
            }
        }
    }
}
