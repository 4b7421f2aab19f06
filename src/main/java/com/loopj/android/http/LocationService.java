/*
 * Performs a one-shot location lookup with the Baidu location SDK, using the client held
 * statically by the application. getLocation stores the caller's listener and returns at once,
 * while a new thread registers a MyLocationListener, applies the options and starts the client.
 * The first result that carries an address string is passed on, and then the client is stopped and
 * this listener unregistered.
 */
package com.loopj.android.http;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;

/**
 * 百度地图定位 服务类 将定位结果 回调  第二个参数的 观察者的  onLocationChanged（BDLocation location）方法
 *
 */
public class LocationService {

    public MyLocationListener mMyLocationListener;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor="gcj02";
    private LocationChangedListener listener;
    Context context;

    /**
     * Both fields are overwritten on each call, so a later call's listener receives results from
     * every MyLocationListener still registered.
     */
    public void getLocation(Context context,LocationChangedListener listener){
        this.context = context;
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initLocation();
            }
        }).start();
    }
     void initLocation() {
        mMyLocationListener = new MyLocationListener();
        SwimmingpoolAppApplication.mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数

        InitLocation();
        SwimmingpoolAppApplication.mLocationClient.start();
    }
    private void InitLocation(){
        LocationClientOption option = new LocationClientOption();
        // High accuracy, GCJ-02 coordinates and address lookup are requested together.
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//返回的定位结果坐标类型
        option.setScanSpan(1000);//定位请求间隔1000ms，收到地址后停止定位
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        SwimmingpoolAppApplication.mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results without an address are dropped, and the client keeps scanning every 1000 ms
            // until one with an address arrives.
            if(location.getAddrStr()!=null){  //只有有addr 数据的时候 才回调
                listener.onLocationChanged(location);
                // Stopping and unregistering after the first result with an address makes this a
                // one-shot lookup, even though a scan span is set.
                SwimmingpoolAppApplication.mLocationClient.stop();
                SwimmingpoolAppApplication.mLocationClient.unRegisterLocationListener(this);
            }
        }
    }
    public  interface LocationChangedListener{
        void onLocationChanged(BDLocation location);
    }
}
