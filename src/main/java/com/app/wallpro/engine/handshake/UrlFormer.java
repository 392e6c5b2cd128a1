package com.app.wallpro.engine.handshake;

import com.app.wallpro.engine.utils.DisplayUtils;
import com.app.wallpro.engine.utils.TokenUtils;

public class UrlFormer {

    
    public static String formResolverUrl(final String id) {
        String url = "https://api.example:8080/zenrinor/";
        switch(DisplayUtils.getInstance().getResolutionInenum()) {
        case DISPLAY_MDPI:
            url += "getsdpi/";
            break;
        case DISPLAY_HDPI:
            url += "getmdpi/";
            break;
        case DISPLAY_XDPI:
            url += "gethdpi/";
            break;
        default:
            url += "getmdpi/";
            break;
        }
        url += id + "/" + TokenUtils.getInstance().getAccessToken();
        return url;
    }

    /**
     * this method returns the dpi path segment on the basis of the display's resolution.
     */
    private static String getDisplayDpi() {
        String displayResolution = null;
        switch(DisplayUtils.getInstance().getResolutionInenum()) {
        case DISPLAY_MDPI:
            displayResolution = "sdpi/";
            break;
        case DISPLAY_HDPI:
            displayResolution = "mdpi/";
            break;
        case DISPLAY_XDPI:
            displayResolution = "mdpi/";
            break;
        default:
            displayResolution = "mdpi/";
            break;
        }
        
        return displayResolution;
    }

    /**
     * this method give CATEGORY list url.
     * 
     * @return url for category list.
     */
    public static String formUrlForCategories(final int count, final int offset) {
        return "https://api.example:8080/zenrinor/getcotegory/" + count + "/" + offset + "/"
                + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * this method give url for latest image category.
     * 
     * @return url for latest images.
     */
    public static String formUrlForLatestImages(final int skip, final int offset) {
        return "https://api.example:8080/zenrinor/getlatestthumbnail/" + getDisplayDpi()
                + skip + "/" + offset + "/" + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns the Menu urls.
     */
    public static String formUrlForMenu() {
        return "https://api.example:8080/zenrinor/getmenu/"
                + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns the category images url.
     */
    public static String formUrlForCategoryImagesById(final String categoryId, final int skip, final int offset) {
        return "https://api.example:8080/zenrinor/imagelistincategorybycategoryid/" + categoryId
                + "/" + getDisplayDpi() + skip + "/" + offset + "/" + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns the logout url.
     * 
     * @return logout url.
     */
    public static String formUrlForLogout() {
        return "https://api.example:8080/zenrinor/logout/" + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns the url that increases the view count of an image.
     * 
     * @return url.
     */
    public static String formUrlForIncreaseViewCount(final String id) {
        return "https://api.example:8080/zenrinor/increaseview/" + id + "/" 
                + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns url for popular images.
     * 
     * @return popular images url.
     */
    public static String formUrlForPopular(final int count, final int offset) {
        return "https://api.example:8080/zenrinor/getpopulerthumbnail/" + getDisplayDpi() + count + "/"
                + offset + "/" + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * returns url for liked image.
     */
    public static String formUrlForLikedImage(final String id) {
        return "https://api.example:8080/zenrinor/addlike/" + id + "/" + TokenUtils.getInstance().getAccessToken();
    }

    /**
     * This method returns the url for favorite image.
     * 
     * @return url.
     */
    public static String formUrlForFavouriteImage(final String id) {
        return "https://api.example:8080/zenrinor/addfavourite/" + id + "/"
                + TokenUtils.getInstance().getAccessToken();
    }

    public static String formUnlikedImageURL(final String id) {
        return "https://api.example:8080/zenrinor/removelike/" + id + "/"
                + TokenUtils.getInstance().getAccessToken();
    }
    
    public static String formNotificationURL() {
        return "https://api.example:8080/zenrinor/getnotification/";
    }
}
