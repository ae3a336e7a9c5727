/*
 * Stand-in for the Baidu location SDK's BDLocationListener (a device service; see LocationClient
 * for where the location comes from). The app's listeners also declare onReceivePoi, which is
 * their own extra method.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
