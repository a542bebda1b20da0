// Stand-in for Meizu push's SubAliasStatus (see ../../PushManager.java).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
