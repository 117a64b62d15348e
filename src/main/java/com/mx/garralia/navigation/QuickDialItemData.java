/*
 * A quick dial as stored or as delivered in JSON, plus an optional carousel of other entries the
 * dial can cycle through. The carousel cache is built on first access. It combines an entry made
 * from this dial's own fields at position 0 with the parsed carousel entries, sorted by position.
 * getCurrentItem and nextCarouselItem share carouselIndex, which starts at -1 so the first call
 * lands on index 0.
 */
package com.mx.garralia.navigation;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.calnovan.DebugLog;

public final class QuickDialItemData {
    public QuickDialItemData () {
    	deletable = true;
        quickdialId = -1;
        deleted = false;
        screen = "normal";
        source = 2;
        flag = 0;
        userModified = false;
        version = 0;
        carouselIndex = -1;
        title = "";
        url = "";
        iconUrl = "";
    }

    /**
     * Parses id, ver and the info array. Each info element is itself a JSON string passed to
     * QuickDialCarouselItem with position i+1, so the first element gets position 1. title, url
     * and iconUrl are not assigned here and stay null.
     */
    public QuickDialItemData(String json) throws JSONException {
        deletable = true;
        quickdialId = -1;
        deleted = false;
        screen = "normal";
        source = 2;
        flag = 0;
        userModified = false;
        version = 0;
        carouselIndex = -1;

        JSONObject qdJo = new JSONObject(json);
        quickdialId = qdJo.getInt("id");
        version = qdJo.getInt("ver");
        JSONArray carouselJa = qdJo.getJSONArray("info");
        for (int i=0;i<carouselJa.length();i++) {
        	// The list is created only when info has at least one element, so an empty array
        	// leaves carousel null.
        	if (carousel == null)
            	carousel = new ArrayList<QuickDialCarouselItem>();
            QuickDialCarouselItem carouselItem = new QuickDialCarouselItem(quickdialId, version,i+1,carouselJa.getString(i));
            carousel.add(carouselItem);
        }
    }

    @Override
	public String toString() {
		return "QuickDialItemData [id=" + quickdialId
				+ ", title=" + title + ", url=" + url + ", iconUrl=" + iconUrl
				+ ", deletable=" + deletable + ", screen=" + screen + ", align="
				+ align + ", language=" + language + ", supportFrom="
				+ supportFrom + ", supportSdk=" + supportSdk + ", position="
				+ position + ", sort=" + sort + ", source="
				+ source + ", flag=" + flag + ", userModified=" + userModified
				+ ", version=" + version + ", carousel=" + carousel + "]";
	}
	
	private void ensureCarouselLoaded() {
		// Built once; the cache is never rebuilt, so later changes to carousel or to this dial's
		// fields are not reflected in it.
		if (carouselCache==null) {
			carouselCache = new ArrayList<QuickDialCarouselItem>();
	        QuickDialCarouselItem item = QuickDialCarouselItem.fromItemData(this);
			carouselCache.add(item);
			if (carousel != null)
				carouselCache.addAll(carousel);
			
	        // Sorting by position puts the base entry first, e.g. positions [0, 1, 2] for a dial
	        // with two parsed entries.
	        Collections.sort(carouselCache);
		}
	}
	
	public QuickDialCarouselItem getCurrentItem(){
	    ensureCarouselLoaded();
	    // An index still at -1 or out of range falls through to nextCarouselItem, which advances
	    // it; from -1 that gives entry 0.
	    if(carouselIndex >=0 && carouselIndex < carouselCache.size())
	        return carouselCache.get(carouselIndex);
	    return nextCarouselItem();
	}
	
	public QuickDialCarouselItem nextCarouselItem() {
	    ensureCarouselLoaded();

        int size = carouselCache.size();
		// Wraps to 0 after the last entry: with 3 entries, index 2 moves back to 0. With no
		// carousel the cache holds only the base entry, so the index stays 0.
		if ((carouselIndex+1) < size)
			carouselIndex ++;
		else {
			carouselIndex = 0;
		}
		QuickDialCarouselItem item = carouselCache.get(carouselIndex);
		String desc = "qd " + title + " move to next carousel " + item.title;
        DebugLog.verbose();
		
		return item;
	}
	
	/**
	 * Checks the parsed carousel, not the cache, so a dial with only its base entry reports false.
	 */
	public boolean hasCarousel() {
		boolean ret = false;
		if (carousel !=null  && carousel.size() > 0)
			ret = true;
		return ret;
	}
	
	/**
	 * Position in carouselCache; -1 means no entry has been chosen yet.
	 */
	private int carouselIndex;
	private ArrayList<QuickDialCarouselItem> carouselCache;
	
    public int rowId;
    public int quickdialId;
    public String title;
    public String url;
    public String screen;
    public String iconUrl;
    public byte[] icon;
    public boolean deletable;
    public boolean deleted;
    int supportFrom;
    int supportSdk;
    public String align;
    public String language;
    public int position;
    public int sort;
    public int weight;
    public int source;
    public String parentId;
    public int rank;
    public boolean isFolder;
    public int flag;
    public boolean userModified;
    public int version;

    public ArrayList<QuickDialCarouselItem> carousel;
    
}
