package com.example.bhavesh.musicplayer;

/**
 * Process-wide start flags; both are true again in every new process.
 */
public class AppStartState {
    public static boolean firstStart = true;
    public static boolean firstLaunch = true;
}
