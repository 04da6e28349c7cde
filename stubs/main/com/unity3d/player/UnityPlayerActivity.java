package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt): a plain Activity
 * for MainActivity to extend; it prints where the engine tears its player down.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("UnityPlayer destroy");
    }
}
