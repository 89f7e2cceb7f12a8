/*
 * Lazily created singleton that answers the GameInfoSettingInterface queries with constants. Each
 * string getter returns a fixed literal, isRelease always returns true and isHadAcceptAgreement
 * always returns false, so no answer depends on runtime state or call order.
 */
package com.bririnix.gamesdk.api;

import com.bririnix.gamesdk.api.base.GameInfoSettingInterface;

public class GameInfoSetting implements GameInfoSettingInterface{
    private static volatile GameInfoSetting sInstance;

    private GameInfoSetting() {
    }

    public static GameInfoSetting getInstance() {
        if(sInstance == null) {
            // Double-checked locking on the volatile field, with MCSDK.class as the monitor, which
            // is the same lock MCSDK.getInstance uses.
            synchronized (MCSDK.class) {
                if(sInstance == null) {
                    sInstance = new GameInfoSetting();
                }
            }

        }
        return sInstance;
    }



    @Override
    public String getGameId() {
        return "gameid";
    }

    @Override
    public String getGameKey() {
        return "gameKey";
    }

    @Override
    public String getGameChannelId() {
        return "gameChannelId";
    }

    @Override
    public String getChannelId() {
        return "getChannelId";
    }

    @Override
    public String getOAID() {
        return "getOAID";
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public boolean isHadAcceptAgreement() {
        return false;
    }

}
