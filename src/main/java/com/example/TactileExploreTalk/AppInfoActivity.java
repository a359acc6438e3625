/*
 * Shows the app-information screen: once the base activity's creation has run, it inflates the
 * activity_app_info layout.
 */
package com.example.TactileExploreTalk;

import android.os.Bundle;

public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
    }
}
