/*
 * Classifies the active connection as none, Wi-Fi, or a mobile generation read from the radio
 * subtype. It looks only at the ConnectivityManager's active network and returns a small int code.
 */
package cn.ixtato.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** 网络工具 */
public class NetUtil {
	private static final int NET_NONE = 0;
	private static final int NET_WIFI = 1;
	private static final int NET_2G = 2;
	private static final int NET_3G = 3;
	private static final int NET_4G = 4;

	/** 当前网络类型：1 WIFI，2 2G，3 3G，4 4G，0 无网络或未知 */
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected, or a missing ConnectivityManager, counts as
		// none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// Other transports, such as Ethernet or Bluetooth, are reported as 0, the same as no
		// network.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_NONE;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NET_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NET_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NET_4G;
			// Subtypes not listed, including unknown ones and any newer than LTE, also fall to 0.
			default:
				return NET_NONE;
		}
	}
}
