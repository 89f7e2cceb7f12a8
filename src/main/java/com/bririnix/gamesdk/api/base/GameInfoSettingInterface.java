package com.bririnix.gamesdk.api.base;

/**
 * The game's configuration values the SDK reads.
 */
public interface GameInfoSettingInterface {
    String getGameId();

    String getGameKey();

    String getGameChannelId();

    String getChannelId();

    String getOAID();

    boolean isRelease();

    boolean isHadAcceptAgreement();
}
