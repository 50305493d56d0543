/*
 * Defines shared names for monitor reporting. The companion holds the field keys for a reason code
 * and message, EVENT holds the event names for each channel SDK step, and STATUS holds the integer
 * state values. All are compile-time constants, so they are inlined wherever they are used.
 */
package com.bytedance.ttgame.channel.commondep

class MonitorConstants {
    companion object {
        /**
         * Key under which a numeric reason code is reported alongside an event.
         */
        const val KEY_CODE = "reason_code"
        /**
         * Key for the readable reason text paired with KEY_CODE.
         */
        const val KEY_MSG = "reason_msg"
    }

    /**
     * A nested class used only as a namespace; its string values are the event names themselves,
     * so renaming one changes the reported name.
     */
    class EVENT {
        companion object {
            /**
             * 渠道初始化
             */
            const val INIT = "init"

            /**
             * 渠道支付初始化
             */
            const val PAY_INIT = "pay_init"

            /**
             * 数美初始化耗时
             */
            const val INIT_ON_HOME = "init_on_home"

            /**
             * 登录接口耗时
             */
            const val LOGIN = "login"

            /**
             * 切换账号接口
             */
            const val SWITCH_LOGIN = "switch_login"
            /**
             * 登出接口
             */
            const val LOGOUT = "logout"

            /**
             * 登出回调耗时
             */
            const val ON_LOGOUT = "on_logout"
            /**
             * 切换账号回调耗时
             */
            const val ON_SWITCH_ACCOUNT = "on_switch_account"
            /**
             * 退出游戏耗时
             */
            const val EXIT = "exit"
            /**
             * 检验接口耗时
             */
            const val IS_VERIFY = "is_verify"
            /**
             * 支付接口耗时
             */
            const val PAY = "pay"
            /**
             * 角色创建耗时
             */
            const val CREATE_NEW_ROLE = "create_new_role"
            /**
             * 角色升级耗时
             */
            const val ROLE_LEVEL_UP = "role_level_up"
            /**
             * 进入游戏耗时
             */
            const val ENTER_GAME = "enter_game"
            /**
             * 退出游戏耗时
             */
            const val ROLE_EXIT = "role_exit"
            /**
             * 是否需要实名注册回调
             */
            const val REAL_NAME_FILL = "real_name_fill"
            /**
             * 实名认证完成发起的回调
             */
            const val REAL_NAME_RESULT = "real_name_result"
            /**
             * 实名认证回调
             */
            const val REAL_NAME_VERIFY = "real_name_verify"
            /**
             * 拉起渠道升级回调
             */
            const val START_CHANNEL_UPGRADE = "start_channel_upgrade"
            /**
             * 防沉迷跳转移回调
             */
            const val ON_ANTI_ADDICT = "on_anti_addict"
            /**
             * 检查是否升级耗时
             */
            const val CHECK_UPGRADE = "check_upgrade"
            /**
             * 待处理订单监控
             */
            const val PENDING_PAY = "pending_pay"
            /**
             * yyb拉活耗时
             */
            const val YYB_WAKEUP = "yyb_wakeup"
            /**
             * 其他耗时上报
             */
            const val MISC = "misc"
        }
    }

    /**
     * Numeric states for an event; BEGIN marks a start, and SUCC and FAIL mark its outcome.
     */
    class STATUS {
        companion object {
            const val SUCC = 0
            const val FAIL = 1
            /**
             * Being negative, BEGIN can never be taken for either outcome code.
             */
            const val BEGIN = -1
        }
    }
}
