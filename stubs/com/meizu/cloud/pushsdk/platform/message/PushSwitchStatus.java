// Stand-in for Meizu push's PushSwitchStatus (see ../../PushManager.java).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
}
