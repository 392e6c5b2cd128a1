/*
 * Holds one photo's fields and builds its image URLs by filling a format template with farm,
 * server, id and secret, in that order. Each density and thumbnail getter reads its own template
 * field, but several templates are identical: MDPI and HDPI match, and HD, XHDPI and XXHDPI match,
 * so those getters return the same string. Photo is Serializable and the templates are ordinary
 * instance fields, so they are serialized along with the photo data.
 */
package com.zenrinor.flickr;

import java.io.Serializable;

public class Photo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String views;
	private String id;
	private String owner;
	private String secret;
	private short farm;
	private String title;
	private boolean isPublic;
	private boolean isFriend;
	private boolean isFamily;
	/**
	 * Every template has four %s slots; farm, a short, is printed in decimal, and a null server,
	 * id or secret becomes the text null.
	 */
	private String imageLink="https://farm%s.staticflickr.com/%s/%s_%s.jpg";
	private String mediumImageLink="https://farm%s.staticflickr.com/%s/%s_%s_q.jpg";
	private String smallImageLink="https://farm%s.staticflickr.com/%s/%s_%s_t.jpg";
	private String largeImageLink="https://farm%s.staticflickr.com/%s/%s_%s_m.jpg";
	private String mdpiImageLink="https://farm%s.staticflickr.com/%s/%s_%s_b.jpg";
	private String hdpiImageLink="https://farm%s.staticflickr.com/%s/%s_%s_b.jpg";
	private String xhdpiImageLink="https://farm%s.staticflickr.com/%s/%s_%s.jpg";
	private String xxhdpiImageLink="https://farm%s.staticflickr.com/%s/%s_%s.jpg";
	private String ldpiImageLink="https://farm%s.staticflickr.com/%s/%s_%s_z.jpg";
	private String server;
	
	/**
	 * Protected, unlike the other accessors, so only same-package code or subclasses can read or
	 * set server.
	 */
	protected synchronized String getServer() {
		return server;
	}
	protected synchronized void setServer(String server) {
		this.server = server;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public short getFarm() {
		return farm;
	}
	public void setFarm(short farm) {
		this.farm = farm;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isPublic() {
		return isPublic;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	public boolean isFamily() {
		return isFamily;
	}
	public void setFamily(boolean isFamily) {
		this.isFamily = isFamily;
	}
	public String getHDLink() {
		// With farm 5, server "12", id "34" and secret "ab", the host becomes farm5 and the path
		// becomes 12/34_ab followed by this template's ending.
		return String.format(imageLink, farm,server,id,secret);
	}
	public String getLDPILink() {
		return String.format(ldpiImageLink, farm,server,id,secret);
	}
	public String getMDPILink() {
		return String.format(mdpiImageLink, farm,server,id,secret);
	}
	public String getHDPILink() {
		return String.format(hdpiImageLink, farm,server,id,secret);
	}
	public String getXHDPILink() {
		return String.format(xhdpiImageLink, farm,server,id,secret);
	}
	public String getXXHDPILink() {
		return String.format(xxhdpiImageLink, farm,server,id,secret);
	}
	
	/**
	 * The thumbnail getters use templates with their own suffixes; UrlFactory gives the small one
	 * to LDPI, the large one to XDPI and the standard one to other densities.
	 */
	public String getSmallThumbnail(){
		return String.format(smallImageLink, farm,server,id,secret);
	}

	public String getLargeThumbnail(){
		return String.format(largeImageLink, farm,server,id,secret);
	}
	public String getStandardThumbnail(){
		return String.format(mediumImageLink, farm,server,id,secret);
	}
}
