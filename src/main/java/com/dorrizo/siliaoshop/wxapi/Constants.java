/*
 * Holds the WeChat app id as a public static constant.
 */
package com.dorrizo.siliaoshop.wxapi;

public class Constants {

	// appid
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
