// Stand-in for MobileIMSDK's ConfigEntity (see ../../server/protocal/Protocal.java): the IM
// server's address (this machine until the app sets it) and the local UDP port (0 = any).
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP = "127.0.0.1";
    public static int serverUDPPort = 7901;
    public static int localUDPPort = 0;
}
