package com.cydelix.tangmeeting.market;

/**
 * EventBus event posted when the stored unmute-role setting is changed, carrying the new value
 * (true: participants may unmute themselves).
 */
public class ChangeUnMuteRoleEvent {
    private final boolean unMuteRole;

    public ChangeUnMuteRoleEvent(boolean unMuteRole) {
        this.unMuteRole = unMuteRole;
    }

    public boolean isUnMuteRole() {
        return unMuteRole;
    }
}
