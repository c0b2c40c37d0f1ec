package device;

import android.content.Context;

import com.pelvobex.gamesdk.util.DeviceInfo2;

public class DeviceInfo {

	private static final String tag = DeviceInfo.class.getSimpleName();

	/**
	 * @return 设备串
	 */
	public static String getDeviceId(Context context) {
		// The device id comes entirely from DeviceInfo2.
		return DeviceInfo2.getDeviceId();
	}

}
