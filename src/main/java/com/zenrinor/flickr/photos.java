/*
 * Holds one result page's paging counts and status as strings, plus its photo list, all null until
 * set. Every accessor is protected and synchronized on the instance, so only this package or
 * subclasses use them, and a value set on one thread is visible to a later get on another.
 */
package com.zenrinor.flickr;

import java.io.Serializable;
import java.util.ArrayList;

public class photos implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String page=null;
	private String pages=null;
	private String perpage=null;
	private String total=null;
	private String stat=null;
	/**
	 * Package-private, so same-package code can reach the list directly without the accessors'
	 * lock; getPhoto returns this same list, not a copy.
	 */
	ArrayList<Photo> photo=null;
	protected synchronized String getPage() {
		return page;
	}
	protected synchronized void setPage(String page) {
		this.page = page;
	}
	protected synchronized String getPages() {
		return pages;
	}
	protected synchronized void setPages(String pages) {
		this.pages = pages;
	}
	protected synchronized String getPerpage() {
		return perpage;
	}
	protected synchronized void setPerpage(String perpage) {
		this.perpage = perpage;
	}
	protected synchronized String getTotal() {
		return total;
	}
	protected synchronized void setTotal(String total) {
		this.total = total;
	}
	protected synchronized String getStat() {
		return stat;
	}
	protected synchronized void setStat(String stat) {
		this.stat = stat;
	}
	protected synchronized ArrayList<Photo> getPhoto() {
		return photo;
	}
	protected synchronized void setPhoto(ArrayList<Photo> photo) {
		this.photo = photo;
	}
}
