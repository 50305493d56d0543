package com.unity3d.player;

import android.app.Activity;

/** The game's main activity (Unity is the host and can't be had): an empty activity. */
public class UnityPlayerActivity extends Activity {
}
