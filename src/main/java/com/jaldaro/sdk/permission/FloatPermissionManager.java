package com.jaldaro.sdk.permission;

/**
 * Holds the floating-window (overlay) permission work for the float ball. The ball
 * (floatball.FloatBallManager) is drawn inside the host activity's own window, which needs no
 * overlay permission, so there is nothing to ask the system for: JaldaroTrumpetActivity only
 * creates one and calls nothing on it.
 */
public class FloatPermissionManager {

    public FloatPermissionManager() {
    }
}
