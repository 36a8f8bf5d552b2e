// Stand-in for com.tencent.connect.common.Constants of the Tencent (QQ) Open SDK.
// It is a stand-in because the real SDK is served by no package registry and cannot be had here.
package com.tencent.connect.common;

public final class Constants {
    /** Request code of the QQ login activity result (the SDK's public value). */
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
