/*
 * A class that cannot be instantiated; its nested Config sets DEVELOPER_MODE to true, unlike the
 * top-level Config.
 */
package com.talsatia.zenrinor.util;

/**
 * Read only class. 
 */
public final class URLUtils
{
	private URLUtils(){}
	
	public  static class Config {
		
		public static final boolean DEVELOPER_MODE=true;
		
	}
	
}
