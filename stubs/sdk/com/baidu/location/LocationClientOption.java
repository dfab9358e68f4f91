// Stand-in for the Baidu Location SDK (not served by any registry): location options; only the address wish matters here.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
