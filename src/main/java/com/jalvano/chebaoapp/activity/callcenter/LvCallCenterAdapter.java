/*
 * Binds customer-service chat messages to rows that each hold an outgoing and an incoming layout,
 * and shows one of them by in_or_out (0 for messages this user sent, 1 for received ones). Within
 * that side, msgtype decides whether the voice button, a picture or the text is shown. Pictures
 * come through the shared ImageLoader or, for local outgoing images, from a downsampled file
 * decode. Row views are cached in HolderView through the view tag. Tapping an own picture opens
 * ShowPictureActivity with its path, and tapping a voice button plays the clip through one lazily
 * created VoiceChatUtil.
 */
package com.jalvano.chebaoapp.activity.callcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CustomersListMessages;
import com.jalvano.chebaoapp.utils.VoiceChatUtil;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LvCallCenterAdapter extends BaseAdapter {
	/**
	 * Held by reference: callers change this list and then call refresh to redraw it.
	 */
	private List<CustomersListMessages> listMsg;
	/**
	 * The message of the row bound last. Click handlers read listMsg.get(position) instead,
	 * because this field has moved on to another row by the time a tap happens.
	 */
	private CustomersListMessages msg;
	private Context context;
	private DisplayImageOptions mOption = DisplayImageOptions.createSimple();
	private VoiceChatUtil voiceChatUtil;
	/**
	 * One Options object is reused for every local image decode, and its settings are rewritten
	 * before each use.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();

	public LvCallCenterAdapter(Context context,
			List<CustomersListMessages> listMsg) {
		this.context = context;
		this.listMsg = listMsg;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// A new row is inflated and its views are looked up once; a recycled row reuses the
		// HolderView stored in its tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_callcenter_item, null);
			holder.iv_ower_photo = (RoundImageView) convertView.findViewById(R.id.ask_item_iv_ower);
			holder.iv_client_photo = (RoundImageView) convertView.findViewById(R.id.ask_item_iv_client);
			holder.tv_ower_message = (TextView) convertView.findViewById(R.id.ask_item_ower_message);
			holder.tv_client_message = (TextView) convertView.findViewById(R.id.ask_item_client_message);
			holder.tv_ower_userName = (TextView) convertView.findViewById(R.id.ask_item_tv_ower);
			holder.tv_client_userName = (TextView) convertView.findViewById(R.id.ask_item_tv_client);
			holder.rl_chat_in = (RelativeLayout) convertView.findViewById(R.id.chat_in);
			holder.rl_chat_out = (RelativeLayout) convertView.findViewById(R.id.chat_out);
			holder.iv_client_voice = (ImageView) convertView.findViewById(R.id.ask_item_client_voice);
			holder.iv_ower_voice = (ImageView) convertView.findViewById(R.id.ask_item_ower_voice);
			holder.tv_ower_timestamp = (TextView) convertView.findViewById(R.id.ask_item_tv_ower_timestamp);
			holder.tv_client_timestamp = (TextView) convertView.findViewById(R.id.ask_item_tv_client_timestamp);
			holder.iv_ower_pic = (ImageView) convertView.findViewById(R.id.ask_item_ower_pic);
			holder.iv_client_pic = (ImageView) convertView.findViewById(R.id.ask_item_client_pic);
			holder.rl_in_voice = (RelativeLayout) convertView.findViewById(R.id.rl_client_voice);
			holder.rl_ower_voice = (RelativeLayout) convertView.findViewById(R.id.rl_ower_voice);
			// Setting the tag before the last three lookups still works, because the tag holds the
			// same holder object that those lookups then fill in.
			convertView.setTag(holder);
			holder.rl_ower_pic = (RelativeLayout) convertView.findViewById(R.id.rl_ower_pic);
			// Looks up the same id as rl_in_voice, so both fields refer to one view.
			holder.rl_client_voice = (RelativeLayout) convertView.findViewById(R.id.rl_client_voice);
			holder.rl_client_pic = (RelativeLayout) convertView.findViewById(R.id.rl_client_pic);
		} else
			holder = (HolderView) convertView.getTag();
		msg = listMsg.get(position);
		// 判断消息是否是对方发给我的
		if (msg.in_or_out == 0) { // 自己发出的消息
			// Each branch sets every visibility it uses, because a recycled row may still show the
			// other side or another message type. An in_or_out other than 0 or 1 leaves the row as
			// it was.
			holder.rl_chat_in.setVisibility(View.GONE);
			holder.rl_chat_out.setVisibility(View.VISIBLE);
			holder.tv_ower_timestamp.setText(msg.created_at);
			holder.tv_ower_userName.setText(msg.username);
			if (msg.avatar.equals(""))//头像为空时 给一个默认头像
				holder.iv_ower_photo.setImageResource(R.drawable.head_portrait);
			else
				ImageLoader.getInstance().displayImage(msg.avatar,
						holder.iv_ower_photo, mOption);
			// The checks are case-sensitive substring tests, so "localVoice" and "localImage" do
			// not match "voice" or "image" and reach their own branches.
			if(listMsg.get(position).msgtype.contains("voice")){//请求返回是否为语音
				holder.rl_ower_voice.setVisibility(View.VISIBLE);
				holder.tv_ower_message.setVisibility(View.GONE);
				holder.rl_ower_pic.setVisibility(View.GONE);
			}else if(listMsg.get(position).msgtype.contains("localVoice")){
				//本地语音
				holder.rl_ower_voice.setVisibility(View.VISIBLE);
				holder.tv_ower_message.setVisibility(View.GONE);
				holder.rl_ower_pic.setVisibility(View.GONE);

			}
			else if(listMsg.get(position).msgtype.contains("image")){ //服务器图片
				holder.rl_ower_voice.setVisibility(View.GONE);
				holder.tv_ower_message.setVisibility(View.GONE);
				holder.rl_ower_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(msg.image_url,holder.iv_ower_pic, mOption);
			}else if(listMsg.get(position).msgtype.contains("localImage")){
				//显示本地图片
				options.inSampleSize = 4;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(msg.image_url,options);
				holder.rl_ower_voice.setVisibility(View.GONE);
				holder.tv_ower_message.setVisibility(View.GONE);
				holder.rl_ower_pic.setVisibility(View.VISIBLE);
				holder.iv_ower_pic.setImageBitmap(bitmap);

			}
			else{
				holder.rl_ower_voice.setVisibility(View.GONE);
				holder.tv_ower_message.setVisibility(View.VISIBLE);
				holder.rl_ower_pic.setVisibility(View.GONE);
				holder.tv_ower_message.setText(msg.msgcontent);
			}

		} else if (msg.in_or_out == 1) {
			holder.rl_chat_out.setVisibility(View.GONE);
			holder.rl_chat_in.setVisibility(View.VISIBLE);
			// The incoming avatar is always loaded from admin_avatar; unlike the own side, an
			// empty value gets no default image.
			ImageLoader.getInstance().displayImage(listMsg.get(position).admin_avatar, holder.iv_client_photo, mOption);
			holder.tv_client_timestamp.setText(msg.created_at);
			holder.tv_client_userName.setText(msg.adminname);
			if(listMsg.get(position).msgtype.contains("voice")){ //判断是否为语言请求
				holder.rl_in_voice.setVisibility(View.VISIBLE);
				holder.tv_client_message.setVisibility(View.GONE);
				holder.rl_client_pic.setVisibility(View.GONE);
			}else if(listMsg.get(position).msgtype.contains("localVoice") || listMsg.get(position).msgtype.contains("image")){
				holder.rl_client_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(listMsg.get(position).image_url, holder.iv_client_pic, mOption);
				holder.rl_in_voice.setVisibility(View.GONE);
				holder.tv_client_message.setVisibility(View.GONE);

			}
			else{
				holder.tv_client_message.setVisibility(View.VISIBLE);
				holder.tv_client_message.setText(msg.msgcontent);
				holder.rl_in_voice.setVisibility(View.GONE);
				holder.rl_client_pic.setVisibility(View.GONE);
			}
		}
		// Listeners are set again on every bind, so a recycled row opens or plays the message now
		// at this position. Only the own picture opens the viewer.
		holder.iv_ower_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ShowPictureActivity.class);
				intent.putExtra("picPath",listMsg.get(position).image_url);
				context.startActivity(intent);
			}
		});
		// A final copy of the holder for the anonymous listeners below to capture.
		final HolderView holderView = holder;
		holder.rl_ower_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One VoiceChatUtil plays every clip, so a new tap stops the clip still playing.
				if (voiceChatUtil == null) {
					voiceChatUtil = new VoiceChatUtil(context);
				}
				voiceChatUtil.startPlaying(listMsg.get(position).voice_url,holderView.iv_ower_voice);
			}
		});
		holder.rl_in_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (voiceChatUtil == null) {
					voiceChatUtil = new VoiceChatUtil(context);
				}
				voiceChatUtil.startPlaying(listMsg.get(position).voice_url,holderView.iv_client_voice);
			}
		});

		return convertView;
	}

	/**
	 * Caches the view lookups of a row; fields named ower belong to the outgoing layout and fields
	 * named client to the incoming one.
	 */
	class HolderView {
		public RoundImageView iv_ower_photo;
		public RoundImageView iv_client_photo;
		public TextView tv_ower_message;
		public TextView tv_client_message;
		public TextView tv_ower_userName;
		public TextView tv_client_userName;
		public TextView tv_client_timestamp;
		public TextView tv_ower_timestamp;
		public RelativeLayout rl_chat_in;
		public RelativeLayout rl_chat_out;
		public ImageView iv_client_voice;
		public ImageView iv_ower_voice;
		public ImageView iv_client_pic;
		public ImageView iv_ower_pic;
		public RelativeLayout rl_in_voice;
		public RelativeLayout rl_ower_voice;
		public RelativeLayout rl_ower_pic;
		public RelativeLayout rl_client_voice;
		public RelativeLayout rl_client_pic;
	}
}
