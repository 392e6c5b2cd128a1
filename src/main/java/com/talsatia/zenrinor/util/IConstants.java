/*
 * String constants used as preference keys, names and action strings; interface fields are
 * implicitly public static final, so any importer reads them directly.
 */
package com.talsatia.zenrinor.util;

public interface IConstants {
	
     String APP_PREFERANCE_NAME="zenrinor_preferances";
     String APP_PREFERANCE_CURRENT_APP_VERSION="app_version";
     String ACCESS_TOKEN="Token";
     String EXTRA_SELECTED_CATEGORY="selected_category";
     String APPLICATION_PREFERANCE = "preferance";
     String EULA_ACCEPTED="eula_accepted";
     /**
      * Starts and ends with a slash, so it can sit between a root path and a file name.
      */
     String ZENRINOR_DIR_PATH="/ZenriNor/Images/";
     String LOADED_DB="load_db";
     String EXTRA_LAST_SEEN="last_seen";
     String ACTION_NOTIFY_EVENTS = "com.talsatia.notification";
     String ACTION_NOTIFY_LAST_SEEN = "com.talsatia.lastseen";
}
