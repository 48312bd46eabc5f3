// Stand-in for the Tencent QQ sign-in service, not the real SDK: the stand-in never fails.
package com.tencent.tauth;

public class UiError {
}
