package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player (the host program that loads these plug-ins): only the field the
 * plug-ins read by reflection, the activity the game runs in.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
