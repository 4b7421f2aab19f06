// Stand-in for the Baidu location SDK: callback that receives location results from LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
