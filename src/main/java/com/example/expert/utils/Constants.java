/*
 * Holds the app's shared constants: HTTP method and scheme strings, timeouts, numeric request
 * codes, server method names, and bundle and preference keys.
 */
package com.example.expert.utils;

public class Constants
{

    public static final String HTTP_GET = "get";
    public static final String HTTP_POST = "post";


    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Both timeouts hold the same value, 3000; their unit is set by whichever HTTP client reads
     * them.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 3000;
    public static final int HTTP_SOCKET_TIMEOUT = 3000;
    public static final String FORWARD_SLASH = "/";

    //API Calls
    public class ApiCalls {

        /**
         * The codes 1 to 5 are distinct, so they can tell requests apart in a switch or a
         * callback.
         */
        public static final int URL_CODE_CUSTOMER_LOGIN = 1;
        public static final int URL_CODE_CLIENT_CUSTOMER_COMPANY = 2;
        public static final int URL_CODE_CLIENT_USER_MENU = 3;
        public static final int URL_CODE_CLIENT_USER_DASHBOARD = 4;
        public static final int URL_CODE_GET_MESSAGE_STRING = 5;

    }

    /**
     * The method names are bare strings with no scheme or slash; the HTTP, HTTPS and FORWARD_SLASH
     * pieces above are kept separate.
     */
    public  static final String API_METHOD_CUSTOMER_LOGIN = "ClientUserLogin";
    public  static final String API_METHOD_CLIENT_CUSTOMER_COMPANY = "ClientUserCompany";
    public  static final String API_METHOD_CLIENT_USER_MENU = "ClientUserMenu";
    public  static final String API_METHOD_CLIENT_USER_DATA_FROM_MENUID = "ClientUserDataFromMenuId";



    public class BundleKeys {
        public static final String CLIENTCOMPANYDETAILS = "clientcompanydetails";
    }

    public class SharedPreferenceNames {
        public static final String LOGIN = "login";
    }

    public class SharedPreferenceKeys
    {
        public static final String CLIENTUSERID = "clientUserId";
        public static final String COMPANYNAME = "CompanyName";

    }

}
