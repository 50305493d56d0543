/*
 * Two asynchronous account-link calls: linkAuth requests the scopes a ScopeInfo names, and
 * queryLinkInfo reads the linked accounts. Both answer with a LinkResult.
 */
package com.bytedance.ttgame.module.account.link;

import android.app.Activity;

/** Account linking: ties the user's account to other platforms' accounts and grants their scopes. */
public interface ILinkService {
    void linkAuth(Activity activity, ScopeInfo scopeInfo, ICallback<LinkResult> callback);

    void queryLinkInfo(boolean refresh, ICallback<LinkResult> callback);
}
