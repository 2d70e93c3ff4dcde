/*
 * Answers roster questions by reading MainBusiness's singleton on every call, keeping no state of
 * its own. The main speaker's box resolves to the main speaker, and the same-account check looks
 * up both users before comparing their UMS ids.
 */
package com.cydelix.tangmeeting.meeting.list;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;

/**
 * The user list presenter over MainBusiness's roster.
 */
public class UserListPresenter implements UserListContract.Presenter {

    @Override
    public long getMainSpeakerUserId() {
        CbTangUser speaker = MainBusiness.getInstance().getConfMainSpeaker();
        // With no main speaker this returns -1, which meets the contract's rule of 0 or less for
        // none.
        return speaker == null ? -1 : speaker.getUserId();
    }

    /**
     * The main speaker's box shows the main speaker.
     */
    @Override
    public long getMainSpeakerBoxUserId() {
        return getMainSpeakerUserId();
    }

    @Override
    public CbTangUser getMySelf() {
        return MainBusiness.getInstance().getconfMyUser();
    }

    @Override
    public CbTangUser getUserById(long userId) {
        return MainBusiness.getInstance().getUserByID(userId);
    }

    @Override
    public boolean isSameAccountUser(long userId, long otherUserId) {
        CbTangUser user = getUserById(userId);
        CbTangUser other = getUserById(otherUserId);
        // A missing entry on either side makes the answer false rather than comparing against
        // nothing.
        if (user == null || other == null) {
            return false;
        }
        return user.getUmsUserId() == other.getUmsUserId();
    }
}
