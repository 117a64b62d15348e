package com.calsano.mge;

/**
 * One request to the account server (types in MgeAccountTaskType): the action, the form fields
 * in the order they are sent and signed, the fields of the app signature and those the server
 * signs its reply with.
 */
public class MgeAccountTask {
    private static final String URL = "http://account.example/mge/user";
    private static final String[] ACTIONS = {"guest", "login", "distribute", "register", "sms", "bind", "password"};
    private static final String[] APP_SIGN = {"appid", "seriescode", "appkey"};
    private static final String[] RESPONSE_SIGN = {"uid", "authtoken"};

    private final int type;

    public MgeAccountTask(int type) {
        this.type = type;
    }

    public String getURL() {
        return URL;
    }

    public String getAction() {
        return ACTIONS[type];
    }

    public int getTaskType() {
        return type;
    }

    public String[] getRequestSignOrder() {
        switch (type) {
            case MgeAccountTaskType.LOGIN:
            case MgeAccountTaskType.CREATE_ACCOUNT:
                return new String[]{"account", "password", "seriescode", "appid", "appsign"};
            case MgeAccountTaskType.SEND_SMS:
                return new String[]{"uid", "authtoken", "mobile", "appid", "appsign"};
            case MgeAccountTaskType.BIND_MOBILE:
                return new String[]{"uid", "authtoken", "mobile", "verify_code", "appid", "appsign"};
            case MgeAccountTaskType.CHANGE_PASSWORD:
                return new String[]{"uid", "authtoken", "password", "new_password", "appid", "appsign"};
            default:
                return new String[]{"seriescode", "appid", "appsign"};
        }
    }

    public String[] getAppSignOrder() {
        return APP_SIGN;
    }

    public String[] getResponseSignOrder() {
        return RESPONSE_SIGN;
    }
}
