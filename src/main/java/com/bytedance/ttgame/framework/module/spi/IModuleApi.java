package com.bytedance.ttgame.framework.module.spi;

/** Marker of a module's public service interface. */
public interface IModuleApi {
}
