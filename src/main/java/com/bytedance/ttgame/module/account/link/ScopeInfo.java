/*
 * Mutable request holder. Being a Set, scope keeps each scope name only once.
 */
package com.bytedance.ttgame.module.account.link;

import java.util.Set;

/** The scopes asked of a platform. */
public class ScopeInfo {
    public Set<String> scope;
    public int platformCode;
}
