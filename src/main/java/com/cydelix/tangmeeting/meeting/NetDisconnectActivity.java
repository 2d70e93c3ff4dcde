/*
 * Shows a network-disconnected page inside the blue toolbar base layout and closes it when the app
 * bar's up button is pressed.
 */
package com.cydelix.tangmeeting.meeting;

import android.os.Bundle;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBarNew;

public class NetDisconnectActivity extends BaseToolbarActivity {

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_net_disconnect;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.gnet_base_toolbar_blue;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app bar must exist in one of the layouts given above, or findViewById returns null
        // and the listener call fails.
        AppBarNew appBar = findViewById(R.id.gnet_net_disconnect_appbar);
        appBar.setAppBarActionListener(new AppBarNew.AppBarActionListener() {
            @Override
            public void onUpButtonClicked() {
                finish();
            }
        });
    }
}
