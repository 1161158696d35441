/*
 * Collects the hardware addresses of the machine's network interfaces into a map from display name
 * to address text, and joins those addresses into one comma-separated string.
 */
package com.garvalor.hap.context.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class NetUtils {

	/**
	 * 获得所有的mac 物理地址值
	 */
	public static Map<String, String> getMacAdds() {
		Map<String, String> macAdds = new HashMap<String, String>();
		Enumeration<NetworkInterface> nis;
		try {
			nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				// Interfaces with no readable hardware address are skipped.
				byte[] hardwareAddress = ni.getHardwareAddress();
				if (hardwareAddress == null) {
					continue;
				}
				StringBuffer macAdd = new StringBuffer();
				for (byte octet : hardwareAddress) {
					// Masking with 0xff keeps a negative byte such as -1 as "ff"; there is no zero
					// padding, so bytes 0x0A,0x1B give "a-1b".
					macAdd.append((macAdd.length() == 0 ? "" : "-")).append(Integer.toHexString((int) octet & 0x000000ff));
				}
				// Two interfaces with the same display name leave only the later address.
				macAdds.put(ni.getDisplayName(), macAdd.toString());
			}
		}
		catch (SocketException e) {
			// On failure it prints and returns whatever was collected so far, possibly an empty
			// map.
			System.err.println("不能取得mac地址" + e.toString());
		}

		return macAdds;
	}
	
	
	/**
	 * 获得所有的mac 物理地址值，用","分隔符号进行MAC地址值的排列
	 */
	public static String getMacAddsStr(){
		Map<String,String> ma = getMacAdds();
		StringBuffer mas = new StringBuffer();
		// HashMap order is not fixed, so the order of the addresses may vary; an empty map yields
		// "".
		for(Entry<String,String> item : ma.entrySet()){
			mas.append((mas.length()==0?"":",")).append(item.getValue());
		}
		return mas.toString();
	}
}
