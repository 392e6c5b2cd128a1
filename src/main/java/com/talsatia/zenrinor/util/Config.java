/*
 * Compile-time flag set to false here; URLUtils.Config carries its own separate flag, which is
 * true.
 */
package com.talsatia.zenrinor.util;

public class Config
{
	public static final boolean DEVELOPER_MODE=false;
	
}
