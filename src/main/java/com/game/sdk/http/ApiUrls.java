package com.game.sdk.http;

/**
 * The platform's URLs. The base URL is read from the system property "huosdk.baseurl" on every
 * call, so it can be changed at any time.
 */
public class ApiUrls {
    private static final String BASE_URL_PROPERTY = "huosdk.baseurl";
    /**
     * Used when the property is unset.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8686";

    private static String getBaseUrl() {
        // Read on every call, so a change applies to the next URL built.
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * The url with its scheme and host replaced by the system property baseUrlProperty when that is
     * set, so an outside web API (WeChat's, Weibo's) can be pointed at another host.
     */
    public static String getApiUrl(String url, String baseUrlProperty) {
        String baseUrl = System.getProperty(baseUrlProperty);
        // With the property unset or empty, the url is returned unchanged.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return url;
        }
        return baseUrl + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "/user/login";
    }

    public static String getMobileLoginUrl() {
        return getBaseUrl() + "/user/loginm";
    }

    public static String getUserNameRegisterUrl() {
        return getBaseUrl() + "/user/register";
    }

    public static String getMobileRegisterUrl() {
        return getBaseUrl() + "/user/registerm";
    }

    public static String getSmsSendUrl() {
        return getBaseUrl() + "/sms/send";
    }

    public static String getPayUrl() {
        return getBaseUrl() + "/pay/order";
    }

    public static String getForgetPwdUrl() {
        return getBaseUrl() + "/web/forgetpwd";
    }

    public static String getUserCenterUrl() {
        return getBaseUrl() + "/web/usercenter";
    }

    public static String getGiftUrl() {
        return getBaseUrl() + "/web/gift";
    }

    public static String getGiftListUrl() {
        return getBaseUrl() + "/web/giftlist";
    }

    public static String getShareUrl() {
        // Every share target, in every app, sends this one URL.
        return getBaseUrl() + "/web/share";
    }
}
