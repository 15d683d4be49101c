package com.selvenor.petalarm.ui.walk.amap;

import android.app.Service;

/**
 * Base of the services that keep running in the foreground with a notification while they
 * locate (LocationService). Subclasses post their notification and start locating.
 */
public abstract class NotiService extends Service {
}
