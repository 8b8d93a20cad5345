// Stand-in for the Baidu location options: the stand-in fix ignores them.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
