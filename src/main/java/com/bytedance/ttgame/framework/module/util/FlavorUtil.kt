package com.bytedance.ttgame.framework.module.util

import com.bytedance.ttgame.account.api.AccountApiConfig

/** This SDK is built for the mainland region ("cn"). */
fun isCnFlavor(): Boolean = AccountApiConfig.REGION == "cn"
