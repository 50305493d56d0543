package com.bytedance.ttgame.module.thanos.api;

import com.bytedance.thanos.hunter.bean.HunterResponse;

/** A package that the update server offers, as the SDK hands it to the game. */
public class ThanosPackageInfo extends HunterResponse.Package {
}
