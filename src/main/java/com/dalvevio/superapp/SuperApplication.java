/*
 * Sets up process-wide services when the app starts. A static block registers SmartRefreshLayout
 * factories that build classic refresh headers and footers, filling their static label fields from
 * string resources through the singleton. attachBaseContext installs MultiDex. onCreate then
 * stores the singleton, configures the GalleryFinal image picker and applies fixed settings to the
 * DeviceManager singleton. The factories call getInstance(), so they depend on onCreate having run
 * before any refresh layout asks for a header or footer.
 */
package com.dalvevio.superapp;

import android.content.Context;
import android.graphics.Color;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;

import app.constant.Defaults;
import app.helper.StoragePaths;

import app.util3.GlideImageLoader;
import app.util3.GlideRequestController;

import cn.finalteam.galleryfinal.ThemeConfig;

public class SuperApplication extends MyApplication {
    private static SuperApplication instance;

    static {

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            layout.setPrimaryColorsId(2131100307, 2131100415);
            // The labels are static fields shared by every ClassicsHeader, so they are reassigned
            // from resources each time a header is built, just before the new header is created.
            ClassicsHeader.REFRESH_HEADER_PULLDOWN = SuperApplication.getInstance().getString(R.string.pull_to_refresh);
            ClassicsHeader.REFRESH_HEADER_RELEASE = SuperApplication.getInstance().getString(R.string.release_to_refresh);
            ClassicsHeader.REFRESH_HEADER_REFRESHING = SuperApplication.getInstance().getString(R.string.refreshing);
            ClassicsHeader.REFRESH_HEADER_LASTTIME = SuperApplication.getInstance().getString(R.string.last_refresh);
            ClassicsHeader.REFRESH_HEADER_LOADING = SuperApplication.getInstance().getString(R.string.loading_more);
            ClassicsHeader.REFRESH_HEADER_FINISH = SuperApplication.getInstance().getString(R.string.today);
            ClassicsHeader.REFRESH_HEADER_FAILED = SuperApplication.getInstance().getString(R.string.december);
            return new ClassicsHeader(context);

        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> {
            //指定为经典Footer
            ClassicsFooter.REFRESH_FOOTER_PULLUP = SuperApplication.getInstance().getString(R.string.pull_up_to_load);
            // As with the header, the footer labels are static and are rewritten from resources on
            // every footer creation, before the ClassicsFooter is constructed.
            ClassicsFooter.REFRESH_FOOTER_RELEASE = SuperApplication.getInstance().getString(R.string.release_load_more);
            ClassicsFooter.REFRESH_FOOTER_LOADING = SuperApplication.getInstance().getString(R.string.loading_more);
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = SuperApplication.getInstance().getString(R.string.release_done);
            ClassicsFooter.REFRESH_FOOTER_FINISH = SuperApplication.getInstance().getString(R.string.refresh_finish);
            ClassicsFooter.REFRESH_FOOTER_ALLLOADED = SuperApplication.getInstance().getString(R.string.load_finish);
            ClassicsFooter.REFRESH_FOOTER_FAILED = SuperApplication.getInstance().getString(R.string.load_fail);
            // The icon size of 20 is set on the new footer as part of the same expression that
            // hands it back to the layout.
            return new ClassicsFooter(context).setDrawableSize(20.0F);
        });
    }

    /**
     * Configures the gallery theme, its features and the image loader. Any exception is printed
     * and swallowed, so startup continues. If setup fails part-way, GalleryFinal.init is never called and the
     * gallery stays unconfigured.
     */
    private void initGalleryFinal() {
        //设置主题
        ThemeConfig theme = null;
        try {
            theme = new ThemeConfig.Builder()
                    .setTitleBarBgColor(getResources().getColor(R.color.orange))
                    .setTitleBarTextColor(getResources().getColor(R.color.white))
                    .setFabNornalColor(Color.rgb(32, 37, 40))
                    .setTitleBarIconColor(getResources().getColor(R.color.white))
                    .setFabPressedColor(Color.rgb(56, 66, 72))
                    .setIconCamera(R.drawable.ic_media_camera)
                    .setCheckSelectedColor(getResources().getColor(R.color.black))
                    .build();
            //配置功能
            FunctionConfig functionConfig = new FunctionConfig.Builder()
                    .setMutiSelect(false)
                    .setEnableEdit(false)
                    .setEnableCamera(true)
                    .setEnablePreview(true)
                    .setEnableCrop(true)
                    .setForceCrop(false)
                    .setCropWidth(400)
                    .setCropHeight(400)
                    .setEnableRotate(true)
                    .build();

            // The same directory is passed to both setEditPhotoCacheFolder and setTakePhotoFolder below.
            String cachePath = StoragePaths.getPicturePath(this);
            // The File only wraps the path. Nothing in this method creates the directory.
            File cacheDirFile = new File(cachePath);

            //配置imageloader
            CoreConfig imageloader = new CoreConfig.Builder(this, new GlideImageLoader(), theme)
                    .setFunctionConfig(functionConfig)
                    .setEditPhotoCacheFolder(cacheDirFile)
                    .setPauseOnScrollListener(new GlideRequestController(false, true))
                    .setTakePhotoFolder(cacheDirFile)
                    .setNoAnimcation(true)
                    .build();
            GalleryFinal.init(imageloader);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached. MultiDex.install then runs before
        // onCreate, so classes held in secondary dex files can be loaded by the setup there.
        super.attachBaseContext(base);
        //在 onCreate 之前尽早完成的初始化
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned right after super.onCreate and before the rest of the setup, so getInstance()
        // is non-null for the refresh factories and for anything called below.
        instance = this;

        initGalleryFinal();


        // Applies a chain of fixed settings to the DeviceManager singleton, including the device
        // type filter from Defaults.values and LoginActivity's class name as the resolver tag.
        // Nothing here reads the settings back.
        DeviceManager.getInstance().setTimeout(6000)
                .setRetryCount(6000)
                .setTertiaryTimeoutChain(6000)
                .setLogEnabled(false)
                .setServerType(2)
                .setDeviceTypeFilter(Defaults.values)
                .setPlatform("Plat")
                .setConnectionMode(6000)
                .setAppName("82747")
                .setResolverTag(LoginActivity.class.getName())
                .setAppId("YOUR_APP_ID_00000000000000000000")
                .setAutoRefresh(true);
    }

    /**
     * Returns null until onCreate has run, so code that calls it from static or early startup
     * paths cannot assume a value.
     */
    public static SuperApplication getInstance() {
        return instance;
    }

}
