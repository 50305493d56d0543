package com.bytedance.ttgame.module.thanos.api.v2.callback;

/** The first form of the task callbacks, as a class to extend. */
public abstract class ThanosTaskLifecycleCallbacksWrapper implements IThanosTaskLifecycleCallbacksWrapperV3 {
}
