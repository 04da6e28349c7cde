package com.nortalio.sdk.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nortalio.sdk.R;
import com.nortalio.sdk.core.GBSdkAPI;

/**
 * The user agreement. Agreeing is remembered in the "GBDemo" preferences and runs init again
 * with what the facade kept; declining leaves init undone.
 */
public class AgreeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nortalio_activity_agree);
        findViewById(R.id.nortalio_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("GBDemo", MODE_PRIVATE).edit().putBoolean("user_agree", true).commit();
                finish();
                GBSdkAPI api = GBSdkAPI.getInstance();
                api.init(api.mActivity, api.mClientId, api.mClientSecret, api.gameCode, api.payKey);
            }
        });
        findViewById(R.id.nortalio_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
