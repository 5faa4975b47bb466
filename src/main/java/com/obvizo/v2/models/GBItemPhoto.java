/*
 * Models one image of an item as a GBItem of type "photo", built either from an id and url or from
 * a Parcel through CREATOR.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image of an item, such as one of a map item's images
 */
public class GBItemPhoto extends GBItem {

	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		public GBItemPhoto createFromParcel(Parcel p) {
			return new GBItemPhoto(p);
		}

		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};

	private GBItemPhoto(Parcel p) {
		super(p);
	}

	/**
	 * @param id as received, may be null
	 * @param url may be null
	 */
	public GBItemPhoto(String id, String url) {
		// GBMapsTest expects an image read with id "1" to report getId "photo1" and
		// getUnformattedId "1".
		super("photo", id, url);
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.PHOTO;
	}
}
