package com.cydelix.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cydelix.tangmeeting.R;

/**
 * Base screen built from two layouts: the root layout (getRootViewLayout) becomes the content
 * view, and the content layout (getContentLayoutID) is inflated into its container
 * R.id.gnet_base_toolbar_container. initViewsAndEvents runs once both are in place.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootViewLayout());
        ViewGroup container = findViewById(R.id.gnet_base_toolbar_container);
        if (container == null) {
            throw new IllegalStateException("root layout has no gnet_base_toolbar_container");
        }
        LayoutInflater.from(this).inflate(getContentLayoutID(), container, true);
        initViewsAndEvents();
    }

    @LayoutRes
    protected abstract int getContentLayoutID();

    @LayoutRes
    protected abstract int getRootViewLayout();

    protected abstract void initViewsAndEvents();
}
