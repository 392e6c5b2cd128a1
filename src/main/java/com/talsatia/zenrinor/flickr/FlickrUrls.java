/*
 * Supplies a fixed Flickr explore page address for the interestingness list through a static
 * getter.
 */
package com.talsatia.zenrinor.flickr;

public class FlickrUrls {


	private static String FARM_ID = "";
	private static String SERVER_ID = "";

	public static String getInterestingnessList()
	{
		return "https://www.flickr.com/services/api/explore/flickr.interestingness.getList";
	}

	
}
