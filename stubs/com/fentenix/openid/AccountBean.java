// Stand-in for the channel SDK's saved account: a name and its dc (sign-in token).
package com.fentenix.openid;

public class AccountBean {
    private final String username;
    private final String dc;

    public AccountBean(String username, String dc) {
        this.username = username;
        this.dc = dc;
    }

    public String getusername() {
        return username;
    }

    public String getUserDc() {
        return dc;
    }
}
