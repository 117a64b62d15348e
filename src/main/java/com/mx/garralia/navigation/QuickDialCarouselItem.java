/*
 * One entry of a quick dial's carousel: the title, url, screen and icon shown for one slot. It is
 * either copied from a stored quick dial or parsed from a JSON element. Items sort by position, so
 * the base entry built by fromItemData (position 0) sorts ahead of parsed entries, which are
 * numbered from 1.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuickDialCarouselItem implements Comparable {
	public int quickdialId = 0;
	public String title = "";
	public String url = "";
	public String screen = "normal";
	public String iconUrl = "";
    public byte[] icon;
	public int qdVersion = 0;
	public int position = 0;
	public int source = 0;
	
	/**
	 * Orders by ascending position, e.g. positions 0 and 2 compare as -2; the cast throws
	 * ClassCastException when given any other type.
	 */
	@Override
	public int compareTo(Object another) {
		QuickDialCarouselItem item = (QuickDialCarouselItem)another;
		return this.position - item.position;
	}

    public QuickDialCarouselItem () {
    	
    }

	public static QuickDialCarouselItem fromItemData(QuickDialItemData qd) {
        QuickDialCarouselItem item = new QuickDialCarouselItem();
        item.quickdialId = qd.quickdialId;
        item.position = 0;
        item.title = qd.title;
        item.screen = qd.screen;
        item.url = qd.url;
        item.icon = qd.icon;
        item.iconUrl = qd.iconUrl;
        item.source = qd.source;
        return item;
	}

	/**
	 * Parses one carousel element; a missing title, icon_url or url throws JSONException, while a
	 * missing or empty screen falls back to normal.
	 */
	public QuickDialCarouselItem(int qdId,int version, int pos,String carTxt) throws JSONException {
		quickdialId = qdId;
		qdVersion = version;
		position = pos;
		JSONObject jsCar = new JSONObject(carTxt);
		title = jsCar.getString("title");
		iconUrl = jsCar.getString("icon_url");
		url = jsCar.getString("url");
		String sc = jsCar.optString("screen");
		screen = TextUtils.isEmpty(sc)?"normal":sc;
	}

	@Override
	public String toString() {
		return "QuickDialCarouselItem [qdID=" + quickdialId
				+ ", title=" + title + ", url=" + url + ", screen=" + screen
				+ ", iconUrl=" + iconUrl + ", qdVersion=" + qdVersion
				+ ", position=" + position + "]";
	}

	/**
	 * Decodes the stored icon bytes on every call and returns null when no icon bytes are held.
	 */
	public Drawable getIconDrawable() {
		Drawable d=null;
		if(icon!=null) {
        Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        d = new BitmapDrawable(bmp);
        return d;
		}
        return null;
	}


}
