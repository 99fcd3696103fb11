// Stand-in for the Baidu location SDK's LocationClientOption: only whether an address is wanted has an effect here.
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** No effect: the stand-in has no GPS. */
	public void setOpenGps(boolean openGps) {
	}

	/** No effect: the position of the setting is taken as given (bd09ll). */
	public void setCoorType(String coorType) {
	}
}
