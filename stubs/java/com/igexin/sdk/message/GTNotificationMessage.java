// 推送消息（应用只用作回调参数类型）：个推 SDK 的替身（stand-in），不是真正的 SDK。
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
