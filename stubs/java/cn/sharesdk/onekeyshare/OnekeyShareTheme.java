// Stand-in for ShareSDK's OnekeyShareTheme (ShareSDK is not available here); only the constant the app uses.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
