/*
 * Opens NetDisconnectActivity on its own and checks its head view inside the toolbar container,
 * its title, and that the up button finishes it.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NetDisconnectActivityTest extends AppTestBase {
    @Test
    public void opensInBlueToolbarLayoutAndUpCloses() throws Exception {
        NetDisconnectActivity activity = Robolectric.buildActivity(NetDisconnectActivity.class).setup().get();
        // getActivityInfo throws NameNotFoundException when the activity is not declared in the
        // manifest, so this line fails the test in that case.
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, NetDisconnectActivity.class), 0);
        ViewGroup container = activity.findViewById(R.id.gnet_base_toolbar_container);
        assertNotNull(container.findViewById(R.id.gnet_net_disconnect_head));
        TextView title = container.findViewById(R.id.gnet_appbar_title);
        assertEquals(activity.getString(R.string.gnet_net_disconnect_title), title.getText().toString());
        activity.findViewById(R.id.gnet_appbar_up).performClick();
        assertTrue(activity.isFinishing());
    }
}
