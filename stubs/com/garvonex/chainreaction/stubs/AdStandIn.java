// Stand-in for the ad network (banner, interstitial and rewarded video ads). No ad network is
// reachable here, so each ad call is only recorded and logged.
package com.garvonex.chainreaction.stubs;

import java.util.ArrayList;
import java.util.List;

public final class AdStandIn {
	/** Every ad call made so far, by the name of the call, in order. */
	public static final List<String> CALLS = new ArrayList<String>();

	private AdStandIn() {
	}

	public static void call(String name) {
		CALLS.add(name);
		System.out.println("Ad stand-in: " + name);
	}
}
