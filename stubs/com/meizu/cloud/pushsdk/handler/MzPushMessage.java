// Stand-in for Meizu push's MzPushMessage (see ../PushManager.java).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
