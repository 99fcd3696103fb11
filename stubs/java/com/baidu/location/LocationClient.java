// Stand-in for the Baidu location SDK's LocationClient: start() hands one position, read from the system
// property "baidu.location" ("city|address|latitude|longitude"), to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String DEFAULT_LOCATION = "襄阳市|湖北省襄阳市襄城区隆中路296号|32.0096|112.1123";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is ignored, whereas Baidu's LocationClient uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split("\\|");
		// 城市和地址只在 setIsNeedAddress(true) 时给出，同百度 SDK
		final BDLocation location = new BDLocation(option.isNeedAddress ? parts[0] : null,
				option.isNeedAddress ? parts[1] : null, Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
