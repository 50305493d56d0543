/*
 * The value names match the shareContentType strings that ShareContent returns.
 */
package com.bytedance.ttgame.module.share.api.entity;

/** What a share carries: videos, images, or both. */
public enum TTShareContentType {
    ALL, VIDEO, IMAGE
}
