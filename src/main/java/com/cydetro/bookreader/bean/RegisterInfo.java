package com.cydetro.bookreader.bean;

/**
 * The answer to a device registration.
 */
public class RegisterInfo {
    public boolean ok;
}
