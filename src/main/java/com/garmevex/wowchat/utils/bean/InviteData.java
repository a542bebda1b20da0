package com.garmevex.wowchat.utils.bean;

/**
 * description：二维码中的邀请信息（QrCodeData的inviteData，Gson解析）
 */
public class InviteData {
}
