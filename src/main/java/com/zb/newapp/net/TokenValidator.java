/*
 * A token counts as valid only when user info exists and its token is neither null, the text
 * "null", nor empty.
 */
package com.zb.newapp.net;

import com.zb.newapp.entity.UserInfo;

public class TokenValidator {
    public static boolean isTokenValid(UserInfo userInfo) {
        return userInfo != null
                && userInfo.getToken() != null
                && !userInfo.getToken().equals("null")
                && !userInfo.getToken().equals("");
    }
}
