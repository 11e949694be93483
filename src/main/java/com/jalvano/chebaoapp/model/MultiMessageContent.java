/*
 * Holds message text, sender id, origin, date and room id as strings, and implements Parcelable;
 * describeContents returns 0, reporting no file descriptors.
 */
package com.jalvano.chebaoapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiMessageContent implements Parcelable {
	public String msg;
	public String senderId;
	public String from;
	public String date;
	public String roomId;

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

}
