// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): an error reported to IUiListener.onError.
package com.tencent.tauth;

/**
 * Carries no code or message, unlike the QQ SDK's UiError, which has errorCode, errorMessage and
 * errorDetail.
 */
public class UiError {
}
