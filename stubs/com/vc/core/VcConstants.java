// Stand-in for the voice core's VcConstants (see P2PController.java): the voice server's address,
// this machine unless the app sets another.
package com.vc.core;

public class VcConstants {
    public static String SERVER_IP = "127.0.0.1";
}
