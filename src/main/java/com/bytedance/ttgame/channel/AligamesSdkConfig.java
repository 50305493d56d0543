/*
 * Holds the channel SDK settings that Gson fills from the config JSON, mapping the keys gameid and
 * enable_game_self_exit onto the public fields.
 */
package com.bytedance.ttgame.channel;

import com.google.gson.annotations.SerializedName;

public class AligamesSdkConfig {
    @SerializedName("gameid")
    public String gameId;

    @SerializedName("enable_game_self_exit")
    public boolean enableGameSelfExit;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The builder carries only the game id, so a built instance always has enableGameSelfExit
     * false.
     */
    AligamesSdkConfig(Builder builder) {
        this.gameId = builder.gameId;
    }

    public static class Builder {
        String gameId;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public AligamesSdkConfig build() {
            return new AligamesSdkConfig(this);
        }
    }
}
