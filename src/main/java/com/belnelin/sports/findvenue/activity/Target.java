package com.belnelin.sports.findvenue.activity;

/**
 * Placeholder held by VenusPayActivity; it carries nothing.
 */
public class Target {
}
