// Stand-in for the channel SDK's payment callback.
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int code, String signvalue, String resultInfo);
}
