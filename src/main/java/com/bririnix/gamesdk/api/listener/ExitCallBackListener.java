package com.bririnix.gamesdk.api.listener;

/**
 * Callback type the game hands to MCSDK; MCSDK forwards nothing to it.
 */
public interface ExitCallBackListener {
}
