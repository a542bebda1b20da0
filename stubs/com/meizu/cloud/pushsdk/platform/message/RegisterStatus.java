// Stand-in for Meizu push's RegisterStatus (see ../../PushManager.java).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
}
