package com.mx.account;

/**
 * Stand-in for the sign-in service's account manager. Sign-in is not rebuilt: the current account
 * is the anonymous guest, and login() keeps it. Only a test's own call to setCurrentAccount sets
 * a signed-in user.
 */
public final class AccountManager {

    public static final String GUEST_ID = "0";

    public static class Account {
        public final String id;
        public final String uid;
        public final String cuid;

        public Account(String id, String cuid) {
            this.id = id;
            this.uid = id;
            this.cuid = cuid;
        }
    }

    private static final AccountManager instance = new AccountManager();
    private static final Account guest = new Account(GUEST_ID, "");
    private static volatile Account current = guest;

    private LoginListener loginListener;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public static void init() {
    }

    /** Signs a user in (a test's own call); null signs out to the guest. */
    public static void setCurrentAccount(Account account) {
        current = account == null ? guest : account;
    }

    public static Account getCurrentAccount() {
        return current;
    }

    public static Account getAccount() {
        return current;
    }

    public static String getUserId() {
        return current.id;
    }

    public static boolean isAnonymous() {
        return current == guest;
    }

    public static boolean isGuestUser() {
        return isAnonymous();
    }

    public String getUid() {
        return current.uid;
    }

    public String getCuid() {
        return current.cuid;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /** There is no sign-in service: the attempt ends at once with the current account. */
    public void login() {
        if (loginListener != null) {
            loginListener.onLoginFinished(!isAnonymous());
        }
    }
}
