package com.cydelix.config;

/**
 * The app's configurable features. QQ and WeChat invites are on until the host turns them off.
 */
public class QsDefaultConfiguration {
    private boolean qqInviteEnabled = true;
    private boolean wechatInviteEnabled = true;

    public void setQQWechatInviteEnabled(boolean isQQInviteEnable, boolean isWeChatInviteEnable) {
        this.qqInviteEnabled = isQQInviteEnable;
        this.wechatInviteEnabled = isWeChatInviteEnable;
    }
}
