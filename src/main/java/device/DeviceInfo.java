package device;

import android.content.Context;

import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

public class DeviceInfo {

	private static final String tag = DeviceInfo.class.getSimpleName();

	/**
	 * @return 设备串
	 */
	public static String getDeviceId(Context context) {
		// The device id comes entirely from DeviceHeaderInfo.
		return DeviceHeaderInfo.getDeviceId();
	}

}
