package com.bytedance.ttgame.rocketapi;

/** The SDK's facts for the game and its pages. */
public interface IRocketCnApi {
    /** The user's id on Douyin once the account is linked there; "" before. */
    String getAwemeSecPlatformUid();

    /** A component's version as the config's "component_versions" gives it; "" when not given. */
    String getComponentVersion(String component);
}
