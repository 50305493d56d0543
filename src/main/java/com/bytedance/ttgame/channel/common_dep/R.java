package com.bytedance.ttgame.channel.common_dep;

public final class R {

    private R() {}
}
