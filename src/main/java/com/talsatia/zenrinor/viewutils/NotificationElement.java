/*
 * Holds one notification's text fields, image link, version number and isself flag, and each
 * accessor is synchronized on the instance. The fields are also public, so code can read or write
 * them directly; only access through the accessors takes the lock. Strings start as null, version
 * as 0 and isself as false.
 */
package com.talsatia.zenrinor.viewutils;

public class NotificationElement {


	public String details;
	public String notificationName;
	public String notificationLink;
	public int version;
	public boolean isself;
	public String imageLink;

	public synchronized int getVersion() {
		return version;
	}
	public synchronized void setVersion(int version) {
		this.version = version;
	}
	public synchronized String getImageLink() {
		return imageLink;
	}
	public synchronized void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public synchronized boolean isIsself() {
		return isself;
	}
	public synchronized void setIsself(boolean isself) {
		this.isself = isself;
	}
	public synchronized String getDetails() {
		return details;
	}
	public synchronized void setDetails(String details) {
		this.details = details;
	}
	public synchronized String getNotificationName() {
		return notificationName;
	}
	public synchronized void setNotificationName(String notificationName){
		this.notificationName = notificationName;
	}
	public synchronized String getNotificationLink() {
		return notificationLink;
	}
	public synchronized void setNotificationLink(String notificationLink) {
		this.notificationLink = notificationLink;
	}



}
