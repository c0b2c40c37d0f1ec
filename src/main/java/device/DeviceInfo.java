package device;

import android.content.Context;

public class DeviceInfo {

	private static final String tag = DeviceInfo.class.getSimpleName();

	/**
	 * @return 设备串
	 */
	public static String getDeviceId(Context context) {
		// The device id comes entirely from DeviceIdHelper.
		return DeviceIdHelper.getDeviceId(context);
	}

}
