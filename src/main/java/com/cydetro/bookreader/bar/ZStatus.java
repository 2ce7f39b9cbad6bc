package com.cydetro.bookreader.bar;

/**
 * Which system bars a screen hides (ZBar.setBarStatus): both shown, both hidden, the status bar
 * hidden or the navigation bar hidden.
 */
public enum ZStatus {
    VISIBLETOTAL, GONALL, GONESTATUS, GONENAVI
}
