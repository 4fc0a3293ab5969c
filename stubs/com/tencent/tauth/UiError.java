// Stand-in for the QQ SDK com.tencent.tauth (not served by any registry): a failed QQ call.
package com.tencent.tauth;

public class UiError {
}
