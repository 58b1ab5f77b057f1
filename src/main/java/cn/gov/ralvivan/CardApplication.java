package cn.gov.ralvivan;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.gov.ralvivan.util.AppInfo;

public class CardApplication extends Application {
    /** device id */
    public static String a_3;
    /** app version name */
    public static String b;
    /** phone model */
    public static String c;

    @Override
    public void onCreate() {
        super.onCreate();
        a_3 = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        b = AppInfo.getVersionName(this);
        c = Build.MODEL;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
