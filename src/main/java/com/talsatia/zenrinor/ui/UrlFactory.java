/*
 * Picks one of a Photo's URL variants based on the display density that DisplayUtils reports.
 * getThumbnailUrl chooses among the thumbnail sizes, and getImageUrl chooses among the per-density
 * image links.
 */
package com.talsatia.zenrinor.ui;

import com.app.wallpro.engine.utils.DisplayUtils;
import com.zenrinor.flickr.Photo;

public class UrlFactory {

	public static String getThumbnailUrl( Photo photo )
	{
		String link;
		switch( DisplayUtils.getInstance().getResolutionInenum() )
		{
			case DISPLAY_MDPI:
			case DISPLAY_HDPI:
				link = photo.getStandardThumbnail();
				break;
			case DISPLAY_LDPI:
				link = photo.getSmallThumbnail();
				break;
			case DISPLAY_XDPI:
				link = photo.getLargeThumbnail();
				break;
			// Any other density falls back to the standard thumbnail, the same one that MDPI and
			// HDPI get.
			default:
				link = photo.getStandardThumbnail();
		}
		return link;
	}
	
	public static String getImageUrl( Photo photo )
	{
		String link;
		switch( DisplayUtils.getInstance().getResolutionInenum() )
		{
			case DISPLAY_MDPI:
				link = photo.getMDPILink();
				break;
			case DISPLAY_HDPI:
				link = photo.getHDPILink();
				break;
			case DISPLAY_XDPI:
				link = photo.getXHDPILink();
				break;
			case DISPLAY_LDPI:
				link = photo.getLDPILink();
				break;
			// Densities not listed above get the XHDPI link.
			default:
				link = photo.getXHDPILink();
		}
		return link;
	}
}
