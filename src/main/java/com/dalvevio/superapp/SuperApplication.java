package com.dalvevio.superapp;

import android.content.Context;
import android.graphics.Color;

import cn.finalteam.galleryfinal.a_2;
import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;

import app.constant.Defaults;
import app.helper.StoragePaths;

import util.CropOptions;
import util.ImageLoaderImpl;

import s1.i_2;

/**
 * Application entry point. It holds the process-wide instance that the refresh header and footer
 * creators read their strings from.
 */
public class SuperApplication extends MyApplication {
    /**
     * Null until onCreate runs. getInstance returns null before that, so nothing may call it from
     * attachBaseContext or from static code that runs eagerly.
     */
    private static SuperApplication instance;

    static {

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            // The creators are registered in a static block, but they only run when a refresh
            // layout needs a header. That happens after onCreate has set instance, so the
            // getInstance calls below can be dereferenced here.
            layout.g(2131100307, 2131100415);
            // These are static fields, so every call overwrites the shared header labels with the
            // current localized strings before each new header is built.
            ClassicsHeader.r = SuperApplication.getInstance().getString(R.string.pull_to_refresh);
            ClassicsHeader.s = SuperApplication.getInstance().getString(R.string.release_to_refresh);
            ClassicsHeader.t = SuperApplication.getInstance().getString(R.string.refreshing);
            ClassicsHeader.u = SuperApplication.getInstance().getString(R.string.last_refresh);
            ClassicsHeader.v = SuperApplication.getInstance().getString(R.string.sunday);
            ClassicsHeader.w = SuperApplication.getInstance().getString(R.string.today);
            ClassicsHeader.x = SuperApplication.getInstance().getString(R.string.december);
            return new ClassicsHeader(context);

        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> {
            //指定为经典Footer
            ClassicsFooter.m = SuperApplication.getInstance().getString(R.string.pull_up_to_load);
            // Like the header, the footer's static labels are refreshed from resources every time
            // a footer is created.
            ClassicsFooter.n = SuperApplication.getInstance().getString(R.string.release_load_more);
            ClassicsFooter.o = SuperApplication.getInstance().getString(R.string.loading_more);
            ClassicsFooter.p = SuperApplication.getInstance().getString(R.string.release_done);
            ClassicsFooter.q = SuperApplication.getInstance().getString(R.string.refresh_finish);
            ClassicsFooter.r = SuperApplication.getInstance().getString(R.string.load_finish);
            ClassicsFooter.s = SuperApplication.getInstance().getString(R.string.load_fail);
            return new ClassicsFooter(context).p(20.0F);
        });
    }

    /**
     * Configures the gallery theme, its features and the image loader. Any exception is printed
     * and swallowed, so startup continues. If setup fails part-way, c_2.i is never called and the
     * gallery stays unconfigured.
     */
    private void initGalleryFinal() {
        //设置主题
        i_2 theme = null;
        try {
            theme = new i_2.b_2()
                    .A(getResources().getColor(R.color.orange))
                    .x(getResources().getColor(R.color.white))
                    .y(Color.rgb(32, 37, 40))
                    .v(getResources().getColor(R.color.white))
                    .w(Color.rgb(56, 66, 72))
                    .z(R.drawable.ic_media_camera)
                    .B(getResources().getColor(R.color.black))
                    .u();
            //配置功能
            b_2 functionConfig = new b_2.b_3()
                    .u(false)
                    .w(false)
                    .v(true)
                    .y(true)
                    .s(true)
                    .x(false)
                    .t(400)
                    .r(400)
                    .z(true)
                    .q();

            // The same directory is passed to both k and o below.
            String cachePath = StoragePaths.getPicturePath(this);
            File cacheDirFile = new File(cachePath);

            //配置imageloader
            a_2 imageloader = new a_2.b_2(this, new ImageLoaderImpl(), theme)
                    .l(functionConfig)
                    .k(cacheDirFile)
                    .n(new CropOptions(false, true))
                    .o(cacheDirFile)
                    .m(true)
                    .j();
            // Hands the finished configuration to the gallery. This must come last, after every
            // builder above has succeeded.
            c_2.i(imageloader);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context has to be attached before anything that uses this application as a
        // Context. That is why the super call comes first.
        super.attachBaseContext(base);
        //在 onCreate 之前尽早完成的初始化
        h1.a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the gallery and device setup, so any code those steps reach through
        // getInstance sees a non-null value.
        instance = this;

        initGalleryFinal();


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
     * Returns null until onCreate has run.
     */
    public static SuperApplication getInstance() {
        return instance;
    }

}
