package com.bytedance.ttgame.module.thanos.api.v2.callback;

/** The second form of the task callbacks. */
public abstract class ThanosTaskLifecycleCallbacksWrapperV2 extends ThanosTaskLifecycleCallbacksWrapper {
}
