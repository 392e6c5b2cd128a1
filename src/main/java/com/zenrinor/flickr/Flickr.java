/*
 * Builds a Flickr REST request URL once from the constructor arguments, then fetches it through
 * FlickrConnection, which turns the JSON reply into Photo objects. The URL asks for plain JSON
 * without a callback wrapper, for a single page, so reading another page needs a new instance.
 */
package com.zenrinor.flickr;

import java.util.List;

public class Flickr {

	private String apiKey;
	private String method;
	private String URL;
	private String[] extras;
	private String extraParam;
	private int page;

	public Flickr(String apiKey,String method,String[] extras,String extraParam,int page){
		this.apiKey=apiKey;
		this.method=method;
		this.extras=extras;
		this.extraParam=extraParam;
		this.page=page;
		prepareLink();
	}
	
	private void prepareLink(){
		URL="https://api.flickr.com/services/rest/?method="+method+"&api_key="+apiKey+"&page="+page+"&format=json&nojsoncallback=1";
		if(extras!=null){
			String extra="";

			for(int i=0;i<extras.length;i++)
				if(extras[i]!=null)
					extra+=extras[i]+",";
			// Null entries are skipped and each kept entry ends with a comma, so
			// {"views","date_taken",null,...} gives extras=views,date_taken, with a trailing
			// comma; an empty array still appends extras=.
			URL+="&extras="+extra;
		}
		// Appended verbatim after an ampersand; no encoding happens here, so a value containing
		// spaces goes into the URL as it is.
		if(extraParam!=null&&extraParam.length()>0)
			URL+="&"+extraParam;
		System.out.println(URL);
	}
	
	public List<Photo> getImageLinks(){
		// The fetch runs again on every call; nothing is cached between calls.
		FlickrConnection con=new FlickrConnection();
		return con.convertToObj(con.getJson(URL));
	}

	
	public static void main( String[] args )
	{
		String extras[]=new String[10];
		extras[0]="views";extras[1]="date_taken";
		Photo p=new Flickr("YOUR_FLICKR_API_KEY", "flickr.photos.search", extras, "text=salman khan", 1).getImageLinks().get(0);
		System.out.println(p.getStandardThumbnail());
		System.out.println(p.getXHDPILink());
		System.out.println(p.getXXHDPILink());
	}
}
