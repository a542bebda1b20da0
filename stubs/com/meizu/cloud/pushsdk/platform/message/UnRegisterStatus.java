// Stand-in for Meizu push's UnRegisterStatus (see ../../PushManager.java).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
}
