/*
 * Empty subclass of the push SDK's PushService that inherits all behaviour.
 */
package com.pellelix.ydjs.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
