/*
 * Gathers app-wide static values: storage paths under the app folder, a page size, an image URL
 * list, screen size holders and intent extra keys. The class cannot be instantiated.
 */
package com.lanrevik.swimmingpool.utils;

import java.io.File;

public class Constants {
    public static final String APP_NAME = "lesvin_sensu";
    /**
     * Built once at class initialization from the storage root. The paths below are built from it
     * in declaration order, so reassigning it later does not move them. Example: UPDATE_TEMP_FILE
     * becomes <root>/lesvin_sensu/files/lesvin_sensu.apk.
     */
    public static String EXTERNAL_DIR = MassageUtils.getExternalStoragePath() + File.separator + APP_NAME;
    // 缓存文件的目录
    public static String CACHE_DIR = EXTERNAL_DIR + File.separator + "cache";
    // 下载文件的目录
    public static String FILES_DIR = EXTERNAL_DIR + File.separator + "files";

    public static String DATA_DIR = EXTERNAL_DIR + File.separator + "data";

    public static String LOG_DIR = EXTERNAL_DIR + File.separator + "log";

    public static String UPDATE_TEMP_FILE = FILES_DIR + File.separator + APP_NAME + ".apk";
    public static final int PAGE_SIZE = 20;
    public final static String[] IMAGES = new String[]{
            "https://lh6.googleusercontent.com/-55osAWw3x0Q/URquUtcFr5I/AAAAAAAAAbs/rWlj1RUKrYI/s1024/A%252520Photographer.jpg"
    };
    public static int displayWidth;
    public static int displayHeight;
    public static final int UPLOAD_PICTURE_SIZE = 1500;

    // Suppresses default constructor for noninstantiability
    private Constants() {
    }

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }
}
