package com.jalvano.chebaoapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.activity.roadrescue.RoadRescueHomepageActivity;
import com.jalvano.chebaoapp.model.XGCustomContent;
import com.orhanobut.hawk.Hawk;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush broadcasts and turns the extras JSON into in-app broadcasts, stored flags or
 * activity launches, keyed on XGCustomContent.type. The same type numbers drive MessageReceiver,
 * so a change to one type's handling usually belongs in both files.
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every action before any branch, so every extra of every push ends
		// up in the log.
		Log.e(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// Custom messages handle only type 17. Every other type arriving this way is parsed
			// and then dropped.
			String noti = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Gson gson = new Gson();
			// A null or empty extras string skips parsing entirely, so no broadcast is sent and no
			// flag is stored.
			if(noti != null && !noti.equals("")){
				XGCustomContent cc = gson.fromJson(noti, XGCustomContent.class);
				if (cc.type == 17) {
					Intent intent1 = new Intent();
					intent1.setAction("positionUpdate");
					intent1.putExtra("latitude",cc.la);
					intent1.putExtra("longitude",cc.lo);
					sendAppBroadcast(context, intent1);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String noti = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Gson gson = new Gson();
			if(noti != null && !noti.equals("")){
				XGCustomContent cc = gson.fromJson(noti, XGCustomContent.class);
				// For type 4, status selects the broadcast: 2 sends roadRescue with the message
				// id, 4 sends rescueFinish, and 3 sends rescueClose. Any other status sends
				// nothing.
				if (cc.type == 4) {
					if (cc.status == 2) {
						Intent intent1 = new Intent();
						intent1.setAction("roadRescue");
						intent1.putExtra("id",cc.msg_id);
						sendAppBroadcast(context, intent1);
					} else if(cc.type == 4){
						if (cc.status == 4) {
							Intent intent1 = new Intent();
							intent1.setAction("rescueFinish");
							sendAppBroadcast(context, intent1);
						}else if (cc.status == 3) {
							Intent intent1 = new Intent();
							intent1.setAction("rescueClose");
							sendAppBroadcast(context, intent1);
						}
					}
				}else if (cc.type == 1) {
					Intent intent1 = new Intent();
					intent1.setAction("message");
					sendAppBroadcast(context, intent1);
					// The flag and id are stored after the broadcast, so a receiver of "message"
					// that reads them straight away may still see the previous values.
					Hawk.put("has_notify", true);
					Hawk.put("system_notify_id", cc.msg_id);
				}else if (cc.type == 2) {
					Intent intent1 = new Intent();
					intent1.setAction("message");
					intent1.putExtra("system_activity_id",cc.msg_id);
					sendAppBroadcast(context, intent1);
					Hawk.put("has_activity", true);
					Hawk.put("system_activity_id", cc.msg_id);
				}else if (cc.type == 3) {
					Intent intent1 = new Intent();
					intent1.setAction("chat");
					intent1.putExtra("msg_id",cc.msg_id);
					sendAppBroadcast(context, intent1);
					// Counts unread chat pushes. A stored value of 2 becomes 3. Opening a type 3
					// notification resets it to 0.
					Hawk.put("conversation_number", Hawk.get("conversation_number", 0)+1);
					// "conversion" goes out as a second broadcast with no extras, after the
					// counter has already been raised, so its listeners read the new count.
					Intent conversionIntent = new Intent();
					conversionIntent.setAction("conversion");
					sendAppBroadcast(context, conversionIntent);
				}else if (cc.type == 10) {
				}else if (cc.type == 11) {
					Intent intent1 = new Intent();
					intent1.setAction("coupon");
					sendAppBroadcast(context, intent1);
				}else if (cc.type == 12) {
				}else if (cc.type == 13) {

				}else if (cc.type == 14) {

				}else if (cc.type == 15) {
					Intent intent1 = new Intent();
					intent1.setAction("depreciate");
					sendAppBroadcast(context, intent1);
					Hawk.put("is_depreciate", true);
				}else if (cc.type == 16) {
					Intent intent1 = new Intent();
					intent1.setAction("rescueOrderUpdate");
					intent1.putExtra("rescue_id", cc.rescue_id);
					sendAppBroadcast(context, intent1);
				}else if (cc.type == 17) {
					Intent intent1 = new Intent();
					intent1.setAction("positionUpdate");
					intent1.putExtra("latitude",cc.la);
					intent1.putExtra("longitude",cc.lo);
					sendAppBroadcast(context, intent1);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			
			String noti = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Gson gson = new Gson();
			if(noti != null && !noti.equals("")){
				XGCustomContent cc = gson.fromJson(noti, XGCustomContent.class);
				int type = cc.type;
				if (type == 4) {
					Intent intent1 = new Intent(context, RoadRescueHomepageActivity.class);
					// The context here comes from a receiver, not an activity, so starting an
					// activity needs FLAG_ACTIVITY_NEW_TASK.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}else if (type == 1) {
					Intent intent1 = new Intent();
					intent1.setAction("MESSAGE_RECEIVED_ACTION");
					intent1.putExtra("id",cc.msg_id);
					// The broadcast goes out before MainActivity starts. Only components already
					// registered see it, and MainActivity gets no extras of its own.
					sendAppBroadcast(context, intent1);
					
					Intent j = new Intent(context, MainActivity.class);
					j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(j);
					// Clears the unread flag that type 1 set when the notification arrived.
					Hawk.put("has_notify", false);
				}else if (type == 2) {
					Intent intent1 = new Intent();
					intent1.setAction("MESSAGE_RECEIVED_ACTION");
					intent1.putExtra("id",cc.msg_id);
					sendAppBroadcast(context, intent1);
					
					Intent j = new Intent(context, MainActivity.class);
					j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(j);
					Hawk.put("has_activity", false);
				}else if (type == 3) {
					Intent intent1 = new Intent(context, CallcenterActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					// Opening the chat notification zeroes the counter that each type 3 arrival
					// incremented.
					Hawk.put("conversation_number", 0);
				}else if (type == 10) {

				}else if (type == 15) {

				}else if (type == 11) {

				}else if (type == 12) {

				}else if (type == 13) {

				}else if (type == 14) {

				}else if (type == 5) {
					Intent intent1 = new Intent(context,
							PackageOrderListActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}else if (type == 16) {
					Intent intent1 = new Intent(context,
							RoadRescueHomepageActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}else if (type == 17) {
					Intent intent1 = new Intent(context,
							RoadRescueHomepageActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.e(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG,
					"[MyReceiver]" + intent.getAction()
							+ " connected state change to " + connected);
		} else {
			Log.e(TAG,
					"[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Setting the package limits delivery to receivers inside this app, so the plain action
	 * strings used here reach no other app.
	 */
	private static void sendAppBroadcast(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extras string is logged and skipped instead of being parsed as JSON.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.e(TAG, "This message has no Extra data");
					continue;
				}

				// Each top-level JSON field becomes its own log line. Malformed JSON is logged,
				// and that key adds nothing to the output.
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - "
								+ json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
