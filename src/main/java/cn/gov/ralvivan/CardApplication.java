/*
 * Fills static device and app details once at process start, before any activity is created, and
 * sets up the shared image loader with its default configuration.
 */
package cn.gov.ralvivan;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.gov.ralvivan.util.AppInfo;

public class CardApplication extends Application {
    /** device id */
    public static String imei;
    /** app version name */
    public static String clientVersion;
    /** phone model */
    public static String mobileType;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field called imei receives the Android ID from secure settings.
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        clientVersion = AppInfo.getVersionName(this);
        mobileType = Build.MODEL;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
