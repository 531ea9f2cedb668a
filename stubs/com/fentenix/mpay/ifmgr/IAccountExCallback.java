// Stand-in for the channel SDK's sign-in callback.
package com.fentenix.mpay.ifmgr;

public interface IAccountExCallback {
    void onCallBack(int code, String token, long uid);
}
