package com.jalvano.chebaoapp.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.activity.roadrescue.RoadRescueHomepageActivity;
import com.jalvano.chebaoapp.model.XGCustomContent;
import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * XG (Tencent) push receiver. It mirrors JPushReceiver's handling of "notification shown" and
 * "notification clicked" with the same type numbers, broadcast actions and Hawk keys.
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * type and cc hold the last parsed payload. They are overwritten on every callback that parses
	 * content.
	 */
	private int type = -1;

	public static final String LogTag = "TPushReceiver";

	private XGCustomContent cc;

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}

		// Only clicks on the notification itself are acted on. Other action types of the clicked
		// result are ignored.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			String content = message.getCustomContent();
			// A length of more than 2 passes only content longer than an empty object "{}", so
			// null, "" and "{}" are all skipped.
			if (content != null && content.length() > 2) {
				Gson gson = new Gson();
				cc = gson.fromJson(content, XGCustomContent.class);
				type = cc.type;
				if (type == 4) {
					Intent intent = new Intent(context,
							RoadRescueHomepageActivity.class);
					// A receiver context cannot start an activity in an existing task, so
					// FLAG_ACTIVITY_NEW_TASK is required.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else if (type == 1) {
					Intent intent1 = new Intent();
					intent1.setAction("MESSAGE_RECEIVED_ACTION");
					intent1.putExtra("id",cc.msg_id);
					// This broadcast reaches only components already registered. The "id" extra is
					// carried by the broadcast, not by the MainActivity intent.
					sendAppBroadcast(context, intent1);
					
					Intent j = new Intent(context, MainActivity.class);
					j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(j);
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
					// Resets the unread chat counter raised by type 3 arrivals in
					// onNotifactionShowedResult.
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
		}

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}

		// notific collects the message fields and a "yyyy-MM-dd HH:mm:ss" local timestamp, and the
		// shown code does nothing further with it.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(message.getMsgId());
		notific.setTitle(message.getTitle());
		notific.setContent(message.getContent());
		notific.setNotificationActionType(message.getNotificationActionType());
		notific.setActivity(message.getActivity());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = Calendar.getInstance().getTime();
		String str = formatter.format(curDate);
		notific.setUpdate_time(str);

		String content = message.getCustomContent();
		// 获取自定义key-value
		Log.e("信鸽推送---->", message.toString());
		// Same guard as the click handler: only content longer than "{}" is parsed.
		if (content != null && content.length() > 2) {
			Gson gson = new Gson();
			cc = gson.fromJson(content, XGCustomContent.class);
			if (cc.type == 4) {
				// Status 2 broadcasts roadRescue with the id, 4 broadcasts rescueFinish, and 3
				// broadcasts rescueClose. Other statuses send nothing.
				if (cc.status == 2) {
					Intent intent = new Intent();
					intent.setAction("roadRescue");
					intent.putExtra("id",cc.msg_id);
					sendAppBroadcast(context, intent);
				} else if(cc.type == 4){
					if (cc.status == 4) {
						Intent intent = new Intent();
						intent.setAction("rescueFinish");
						sendAppBroadcast(context, intent);
					}else if (cc.status == 3) {
						Intent intent = new Intent();
						intent.setAction("rescueClose");
						sendAppBroadcast(context, intent);
					}
				}
			}else if (cc.type == 1) {
				Intent intent = new Intent();
				intent.setAction("message");
				sendAppBroadcast(context, intent);
				// The flag is stored after the broadcast, so a listener that reads Hawk
				// immediately may see the old value.
				Hawk.put("has_notify", true);
				Hawk.put("system_notify_id", cc.msg_id);
			}else if (cc.type == 2) {
				Intent intent = new Intent();
				intent.setAction("message");
				intent.putExtra("system_activity_id",cc.msg_id);
				sendAppBroadcast(context, intent);
				Hawk.put("has_activity", true);
				Hawk.put("system_activity_id", cc.msg_id);
			}else if (cc.type == 3) {
				Intent intent = new Intent();
				intent.setAction("chat");
				intent.putExtra("msg_id",cc.msg_id);
				sendAppBroadcast(context, intent);
				// Each shown chat notification adds one: 0 becomes 1, then 2. Tapping one resets
				// it to 0.
				Hawk.put("conversation_number", Hawk.get("conversation_number", 0)+1);
				Intent conversionIntent = new Intent();
				conversionIntent.setAction("conversion");
				sendAppBroadcast(context, conversionIntent);
			}else if (cc.type == 10) {
			}else if (cc.type == 11) {
				Intent intent = new Intent();
				intent.setAction("coupon");
				sendAppBroadcast(context, intent);
			}else if (cc.type == 12) {
			}else if (cc.type == 13) {

			}else if (cc.type == 14) {

			}else if (cc.type == 15) {
				Intent intent = new Intent();
				intent.setAction("depreciate");
				sendAppBroadcast(context, intent);
				// Stays true until some other code clears it. Nothing in these receivers resets
				// it.
				Hawk.put("is_depreciate", true);
			}else if (cc.type == 16) {
				Intent intent = new Intent();
				intent.setAction("rescueOrderUpdate");
				intent.putExtra("rescue_id", cc.rescue_id);
				sendAppBroadcast(context, intent);
			}else if (cc.type == 17) {
				Intent intent = new Intent();
				intent.setAction("positionUpdate");
				intent.putExtra("latitude",cc.la);
				intent.putExtra("longitude",cc.lo);
				sendAppBroadcast(context, intent);
			}
		}
	}

	private static void sendAppBroadcast(Context context, Intent intent) {
		// Restricts the broadcast to this app's own package, matching the JPush path.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerMessage) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

}
