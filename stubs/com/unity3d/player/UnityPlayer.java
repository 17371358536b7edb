/*
 * Stand-in for the Unity engine's player, the host program that loads the Unity plug-in. The
 * engine can't be had on these machines; this holds only the field the plug-in reads, which the
 * host (here the example or a test) sets to its current Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
