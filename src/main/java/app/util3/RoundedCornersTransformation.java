/*
 * A Glide bitmap transformation that redraws each image onto an ARGB_8888 bitmap of the same size
 * with rounded corners. The radius is given in dp, 4 by default, and is turned into pixels once at
 * construction using the system display density. transform ignores the requested output size and
 * passes the work to roundBitmap, which reuses a pooled bitmap when one is available.
 */
package app.util3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius;

    public RoundedCornersTransformation(Context con) {
        this(con,4);
    }

    public RoundedCornersTransformation(Context con, int dp) {
        // Density comes from system resources; for example density 2 and 4 dp give an 8-pixel
        // radius.
        Resources rs = Resources.getSystem();
        DisplayMetrics dm = rs.getDisplayMetrics();
        // 获取屏幕的密度
        this.radius = dm.density * dp; // density=0.75 1 1.5 2 对应 ldpi mdpi hdpi xhdpi
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap,
                                 int outWidth, int outHeight) {
        return roundBitmap(pool, bitmap,radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {

    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap, float corners) {
        if (bitmap == null) {
            return null;
        }
        // 创建一个和原始图片一样大小位图
        Bitmap roundConcerImage = pool.get(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool returns none.
        if(roundConcerImage == null){
            roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        // 创建带有位图 canvas
        Canvas canvas = new Canvas(roundConcerImage);
        // 创建画笔
        Paint paint = new android.graphics.Paint();
        // The CLAMP shader paints the source pixels inside the rounded rectangle only, so the
        // corners stay transparent in the ARGB_8888 target.
        BitmapShader mBitmapShader = new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
        paint.setAntiAlias(true);
        // 图像的位置
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 绘制图像
        canvas.drawRoundRect(rectF, corners, corners, paint);
        return roundConcerImage;
    }

}
