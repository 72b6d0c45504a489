package com.pellelix.ydjs.home;

/**
 * describe: Event
 */
public class KickoffEvent {
}
