package com.oplus.melody.alive.component.health.module;

/**
 * Device information (cid 5 and 6): the connected earphones as the health app sees them.
 */
public class MelodyInfoModule extends BaseHealthModule {
}
