/*
 * Sets up the shared ImageLoader once, with its default configuration, when the app process
 * starts, so screens can load images through it afterwards.
 */
package com.ralrorix.bell;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BellApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
