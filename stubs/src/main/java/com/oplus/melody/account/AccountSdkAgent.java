package com.oplus.melody.account;

/**
 * Stand-in for the account sign-in service that app.account.SdkAccountRepository reaches by
 * reflection. The sign-in service is not rebuilt: no user is ever signed in here, so there is no
 * account name or ssoid, and no earphone counts as bound to an account.
 */
public final class AccountSdkAgent {
    private static final AccountSdkAgent INSTANCE = new AccountSdkAgent();

    private AccountSdkAgent() {
    }

    public static AccountSdkAgent getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public String getAccountName() {
        return null;
    }

    public String getSsoid() {
        return null;
    }

    public boolean isLogin() {
        return false;
    }

    /** There is no sign-in screen to open; the user stays signed out. */
    public void requestSignInAccount() {
    }
}
