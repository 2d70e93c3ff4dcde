package com.cydelix.tangmeeting.meeting.list;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;

/**
 * Contract of the conference's user list. The media pool (ViewManager) asks the presenter about
 * the roster: the main speaker, myself and single users.
 */
public interface UserListContract {

    interface Presenter extends IPresenter {
        /**
         * Id of the main speaker, 0 or less when there is none.
         */
        long getMainSpeakerUserId();

        /**
         * Id of the user in the main speaker's box (the main speaker here), 0 or less when none.
         */
        long getMainSpeakerBoxUserId();

        /**
         * My own roster entry; null when not in a conference.
         */
        CbTangUser getMySelf();

        /**
         * The roster entry with that id; null when absent.
         */
        CbTangUser getUserById(long userId);

        /**
         * True when both users are known and share one UMS account.
         */
        boolean isSameAccountUser(long userId, long otherUserId);
    }
}
