// Stand-in for the Baidu location SDK (com.baidu.location): options of a LocationClient (only "need address" has an effect here).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    boolean needAddress;

    public void setProdName(String name) {
    }

    /**
     * The coordinate type is ignored, so fixes stay in Android's coordinates; the Baidu SDK
     * converts to the type set, such as gcj02 or bd09ll.
     */
    public void setCoorType(String type) {
    }

    public void setAddrType(String type) {
    }

    public void disableCache(boolean disable) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setLocationMode(LocationMode mode) {
    }
}
