// Stand-in for Meizu push's SubTagsStatus (see ../../PushManager.java).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
