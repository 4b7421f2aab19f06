/*
 * Application object that keeps app-wide state in static fields: the loaded user, image options,
 * location clients and two stored file paths. onCreate must run first. It publishes the instance
 * that getApplication returns and builds two image display option sets, which differ only in
 * circleoptions' rounded corners of radius 20. It also sets up the image loader and loads any
 * saved user. Two screen registries are kept: a list of activities that finshActivity closes, and
 * a map from key to SwimmingpoolContext that HttpClient.dispatch uses to find a response's
 * handler. As a context itself, it supplies the default handler for responses that name no screen.
 */
package com.lanrevik.swimmingpool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrevik.swimmingpool.mode.UserInfo;
import com.lanrevik.swimmingpool.utils.MassageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SwimmingpoolAppApplication extends Application implements SwimmingpoolContext {

    public static int language = 0;
    public static boolean newVersions = false;
    public static LocationClient mLocationClient = null;// 定位
    public static GeofenceClient mGeofenceClient;// 地理围栏
    public static DisplayImageOptions options;// 正方形图片的时候
    public static String photographpath = "";// 照相图片
    public static String sheariamgepath = "";// 裁剪图片

    /**
     * Cached current user; getUsers reloads it from local storage while it is null.
     */
    public static UserInfo users = null;

    public static int LOGINTYPE = 1;

    public static int layout_bg = -1;
    public static DisplayImageOptions circleoptions;// 圆角图片
    /**
     * Captured when the class loads; it can display images only after initImageLoader has run in
     * onCreate.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();// 异步加载图片

    private static SwimmingpoolAppApplication mApplication;

    public String pushJson = "";

    /**
     * Rereads the value from shared preferences (file "photographpath", key "photographpath_KEY")
     * on every call and refreshes the static field. The stored value is what survives process
     * restarts, and the field is a copy of it.
     */
    public static String getPhotographpath() {
        photographpath = MassageUtils.getFromSP(getContext(),
                "photographpath", "photographpath_KEY");

        return photographpath;
    }

    /**
     * Writes to preferences first and then to the field, keeping the two in step.
     */
    public static void setPhotographpath(String photographpath) {
        MassageUtils.saveToSP(getContext(), "photographpath",
                "photographpath_KEY", photographpath);
        SwimmingpoolAppApplication.photographpath = photographpath;
    }

    /**
     * Same pattern as the photo path, under the file "sheariamgepath".
     */
    public static String getSheariamgepath() {
        sheariamgepath = MassageUtils.getFromSP(getContext(),
                "sheariamgepath", "sheariamgepath_KEY");

        return sheariamgepath;
    }

    public static void setSheariamgepath(String sheariamgepath) {
        MassageUtils.saveToSP(getContext(), "sheariamgepath", "sheariamgepath_KEY",
                sheariamgepath);
        SwimmingpoolAppApplication.sheariamgepath = sheariamgepath;
    }

    public String getPushJson() {
        return pushJson;
    }

    public void setPushJson(String pushJson) {
        this.pushJson = pushJson;
    }


    /**
     * While users is null, each call tries local storage again. If nothing is saved, every call
     * repeats the lookup and returns null.
     */
    public static UserInfo getUsers() {
        if (users == null) {
            setUsers((UserInfo) MassageUtils.loadDataFromLocate(getContext(),
                    UserInfo.class.getSimpleName()));
        }
        return users;
    }

    public static void setUsers(UserInfo users) {
        SwimmingpoolAppApplication.users = users;
    }

    /**
     * Returns the instance set in onCreate, and creates a new one only when none has been set yet.
     */
    public static SwimmingpoolAppApplication getContext() {
        if (mApplication == null) {
            mApplication = new SwimmingpoolAppApplication();
        }

        return mApplication;
    }

    /**
     * Activities added here are finished only by finshActivity; removeActivity also drops them
     * from this list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Walks the list on a new thread and calls finish on each entry that is non-null and not
     * already finishing. The list itself is not cleared.
     */
    public void finshActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activityList != null && activityList.size() > 0) {
                    for (int i = 0; i < activityList.size(); i++) {
                        if (activityList.get(i) != null
                                && !activityList.get(i).isFinishing()) {
                            activityList.get(i).finish();
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that getApplication, getContext and HttpClient's default
        // handler all see this instance.
        mApplication = this;
        // The location and geofence clients are created only if none exists yet.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getContext());
            mGeofenceClient = new GeofenceClient(getContext());

        }

        // 图像处理
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.moren_icon)
                .showImageOnFail(R.drawable.moren_icon)
                .showImageOnLoading(R.drawable.moren_icon)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // 图像处理
        circleoptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.moren_icon)
                .showImageOnFail(R.drawable.moren_icon)
                .showImageOnLoading(R.drawable.moren_icon)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)

                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        // 初始化图像加载器
        initImageLoader(getApplicationContext());
        // 如果 存在 login 用户，则直接赋值
        SwimmingpoolAppApplication.setUsers((UserInfo) MassageUtils
                .loadDataFromLocate(SwimmingpoolAppApplication.getContext(), UserInfo.class
                        .getSimpleName()));
    }

    /**
     * Configures the global image loader. Disk cache file names are MD5 hashes of the image URI,
     * and only one decoded size per image is kept in memory. Queued loads run newest-first (LIFO),
     * so the most recently requested images appear first, and debug logs are written.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(0)

                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * HttpClient.dispatch looks screens up here by a request's activity name, so that name must
     * equal the key used when the screen was added, which is its toString().
     */
    private final HashMap<String, SwimmingpoolContext> activityMap = new HashMap<String, SwimmingpoolContext>();
    /**
     * Default handler returned by getRoyaHandler, which receives responses that name no screen.
     * Its context is this application, whose success and error callbacks do nothing and return 0.
     */
    public SwimmingpoolHandler dooctHandler = new SwimmingpoolHandler(this);

    public HashMap<String, SwimmingpoolContext> getActivityMap() {
        return activityMap;
    }

    public void addBaseActivty(SwimmingpoolContext activity) {
        activityMap.put(activity.toString(), activity);
    }

    public void removeActivity(SwimmingpoolContext activity) {
        activityMap.remove(activity.getActivityKey());
        activityList.remove(activity);
    }

    public SwimmingpoolContext getBaseActivity(String className) {
        return activityMap.get(className);
    }

    public static SwimmingpoolAppApplication getApplication() {
        return mApplication;
    }

    public void cancelDialog() {

    }

    @Override
    public int handleSuccessMessage(Message msg) {
        return 0;
    }

    @Override
    public int handleErrorMessage(Message msg) {
        return 0;
    }

    /**
     * The application context stands in for an activity here.
     */
    @Override
    public Context getActivity() {
        return getApplicationContext();
    }

    @Override
    public void notifyDataChanged(JSONObject object) {

    }

    @Override
    public String getActivityKey() {
        return toString();
    }

    @Override
    public SwimmingpoolHandler getRoyaHandler() {
        return dooctHandler;
    }


    /**
     * Reads the device ID through TelephonyManager.getDeviceId and prints it. That call needs the
     * phone-state permission and may return null.
     */
    public String getEqui() {
        TelephonyManager manager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String equipmentId = manager.getDeviceId();// 获取设备ID
        System.out.println("设备id---" + equipmentId);
        return equipmentId;
    }

    /**
     * 加载图片的工具
     *
     * @param url
     * @param iv
     * @param options
     */
    public static void displayImage(String url, ImageView iv,
                                    DisplayImageOptions options) {
        // Both overloads go through the static loader, which initImageLoader must have initialized
        // first.
        imageLoader.displayImage(url, iv, options);
    }

    /**
     * 加载图片的工具
     *
     * @param url
     * @param iv
     */
    public static void displayImage(String url, ImageView iv) {
        imageLoader.displayImage(url, iv);
    }

    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED. In any other state,
     * such as removed or mounted read-only, it returns null.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        // 没有sd卡时返回null
        return sdDir != null ? sdDir.toString() : null;

    }

}
