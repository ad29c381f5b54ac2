/*
 * Plain holder for one promoted app. It carries the package name, display name, download and icon
 * URLs, the reward amount with its currency name and unit, and the id reported after an install.
 */
package com.nd.dianjin.utility;

/**
 * 推广应用信息
 */
public class AppInfo {
	/**
	 * Copied into OfferAppAdapter.installed_App_Id when an install is confirmed. BannerTest
	 * expects 101 for the offer named 云笔记.
	 */
	private int id;
	/**
	 * 应用包名
	 */
	private String key;
	/**
	 * Used as the download progress dialog's title and as the APK file name; for example, 云笔记
	 * becomes dianjin/云笔记.apk.
	 */
	private String name;
	private String version;
	private String updateTime;
	private String desc;
	private String detail;
	/**
	 * Passed to AppDownloader.execute when an install is confirmed.
	 */
	private String downloadUrl;
	private String iconUrl;
	private String moneyName;
	private String moneyUnit;
	private String operate;
	/**
	 * The reward amount as a float; BannerTest shows 10.0 in the reward text.
	 */
	private float money;
	private int size;
	private int grade;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}
}
