/*
 * Plain holder for one game's catalogue entry: twenty string properties, each with a getter and
 * setter, plus the key names of those properties. Two entries compare equal by package id alone.
 */
package com.calsano.shortcut;

import android.text.TextUtils;

public class GameInfo
{
	/**
	 * The key names are in the same order as the fields below, from package_id to player_num.
	 * Every value is held as a String, numbers and times included.
	 */
	public static final String[] PROPERTY_KEYS = {
		"package_id",
		"zh_name",
		"en_name",
		"version",
		"rating",
		"md5",
		"support_sdk",
		"size",
		"download_url",
		"online_url",
		"icon_url",
		"orientation",
		"packtool_id",
		"resource_type",
		"SystemTime",
		"zh_index",
		"zh_index_update",
		"en_index",
		"en_index_update",
		"player_num",
	};                             

    /**
     * Identity of the entry: equals compares only this field.
     */
    private String packageId;
    private String zhName;
    private String enName;
    private String version;
    private String rating;
    private String md5;
    private String supportSdk;
    private String size;
    private String downloadUrl;
    private String onlineUrl;
    private String iconUrl;
    private String orientation;
    private String packtoolId;
    private String resourceType;
    private String systemTime;
    private String zhIndex;
    private String zhIndexUpdate;
    private String enIndex;
    private String enIndexUpdate;
    private String playerNum;

    public final String getPackageId() {
		return packageId;
	}

	public final void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public final String getZhName() {
		return zhName;
	}

	public final void setZhName(String zhName) {
		this.zhName = zhName;
	}

	public final String getEnName() {
		return enName;
	}

	public final void setEnName(String enName) {
		this.enName = enName;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getRating() {
		return rating;
	}

	public final void setRating(String rating) {
		this.rating = rating;
	}

	public final String getMd5() {
		return md5;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final String getSupportSdk() {
		return supportSdk;
	}

	public final void setSupportSdk(String supportSdk) {
		this.supportSdk = supportSdk;
	}

	public final String getSize() {
		return size;
	}

	public final void setSize(String size) {
		this.size = size;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getOnlineUrl() {
		return onlineUrl;
	}

	public final void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getOrientation() {
		return orientation;
	}

	public final void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public final String getPacktoolId() {
		return packtoolId;
	}

	public final void setPacktoolId(String packtoolId) {
		this.packtoolId = packtoolId;
	}

	public final String getResourceType() {
		return resourceType;
	}

	public final void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public final String getSystemTime() {
		return systemTime;
	}

	public final void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public final String getZhIndex() {
		return zhIndex;
	}

	public final void setZhIndex(String zhIndex) {
		this.zhIndex = zhIndex;
	}

	public final String getZhIndexUpdate() {
		return zhIndexUpdate;
	}

	public final void setZhIndexUpdate(String zhIndexUpdate) {
		this.zhIndexUpdate = zhIndexUpdate;
	}

	public final String getEnIndex() {
		return enIndex;
	}

	public final void setEnIndex(String enIndex) {
		this.enIndex = enIndex;
	}

	public final String getEnIndexUpdate() {
		return enIndexUpdate;
	}

	public final void setEnIndexUpdate(String enIndexUpdate) {
		this.enIndexUpdate = enIndexUpdate;
	}

	public final String getPlayerNum() {
		return playerNum;
	}

	public final void setPlayerNum(String playerNum) {
		this.playerNum = playerNum;
	}

	/**
	 * Equal only when o is a GameInfo whose packageId is non-empty and matches this one's; all
	 * other fields are ignored. Two entries with package id abc but different names are equal. An
	 * entry whose own id is null or empty is equal to nothing, itself included.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o != null && o instanceof GameInfo)
		{
			GameInfo tmp = GameInfo.class.cast(o);
			if(!TextUtils.isEmpty(tmp.packageId))
			{
				// Called on the other entry's non-empty id, so a null packageId on this side just
				// yields false.
				return tmp.packageId.equals(packageId);
			}
		}
		return false;
	}
}
