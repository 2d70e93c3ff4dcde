package com.cydelix.tangmeeting.rxbus.event;

/**
 * Posted when the app goes to the background (true) or comes back to the foreground (false).
 */
public class BackstageEvent {
    private final boolean backstage;

    public BackstageEvent(boolean backstage) {
        this.backstage = backstage;
    }

    public boolean isBackstage() {
        return backstage;
    }
}
