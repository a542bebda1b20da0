/*
 * Outcome of a liveness check, passed as a Serializable extra from the guide screen to the result
 * screen.
 */
package com.zb.newapp.module.liveness;

public enum LiveauthState {
    SUCCESS,
    NOMATCH,
    FAILED
}
