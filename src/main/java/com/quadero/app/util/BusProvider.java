/*
 * Lazily creates and hands out two separate Otto buses, one enforcing main-thread use and one
 * allowing posts from any thread.
 */
package com.quadero.app.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
	private static Bus BUS = null;

	private static Bus BUS_IN_ANY = null;

	public static synchronized Bus getBusInAny() {
		if (null == BUS_IN_ANY) {
			BUS_IN_ANY = new Bus(ThreadEnforcer.ANY);
		}
		return BUS_IN_ANY;
	}

	public static Bus getInstance() {
		if (null == BUS) {
			BUS = new Bus(ThreadEnforcer.MAIN);
		}
		return BUS;
	}
}
