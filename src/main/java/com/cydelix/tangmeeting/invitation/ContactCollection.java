package com.cydelix.tangmeeting.invitation;

/**
 * Contacts picked for an invitation. BeanCollection is one picked contact
 * (MeetingContract.Presenter.multiCall).
 */
public class ContactCollection {

    public static class BeanCollection {
    }
}
