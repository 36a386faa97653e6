/*
 * Compile-time constants for the social login and sharing integrations: app credentials, endpoint
 * URL templates, and Weibo's redirect, scope and package name.
 */
package com.game.sdk;

public class SdkConfig
{
    /*微信*/
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";

    /**
     * The uppercase tokens APPID, SECRET and CODE are literal text that must be replaced before
     * the string is usable as a request URL; the user-info URL below works the same way.
     */
    public static final String wechatAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

    public static final String wechatUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /*QQ*/
    public static final String qqAppKey = "YOUR_QQ_APP_KEY";

    public static final String qqAppId = "YOUR_QQ_APP_ID";

    /*微博*/
    public static final String weiboAppKey = "YOUR_WEIBO_APP_KEY";

    public static final String weiboAppSecret = "YOUR_WEIBO_APP_SECRET";
    public static final String weiboRedirectUrl = "http://www.sina.com";
    /**
     * Ends with an empty uid parameter, so the user id is appended directly to this string.
     */
    public static final String weiboUserInfoUrl = "https://api.weibo.com/2/users/show.json?uid=";
    public static final String weiboScope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String weiboPackageName = "com.sina.weibo";
}
