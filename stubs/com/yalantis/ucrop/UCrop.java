// Stand-in for uCrop, the PictureSelector v3 fork (io.github.lucksiege:ucrop, not served on Maven Central). The real
// library opens a crop screen where the user frames the image; that screen is not here. start/startEdit crop
// without it: the source image is cut to the centred largest area of the requested aspect ratio (the whole image
// when none is set), written as JPEG to the destination and reported to the fragment's onActivityResult as
// RESULT_OK with the output uri (or RESULT_ERROR with the error). The look options and the image engine are kept
// for the screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** dataSource lists the other images of a multiple crop; this stand-in crops the source only. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public UCrop setImageEngine(UCropImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    /**
     * In this stub the crop and the onActivityResult call both run on the caller's thread before
     * start returns. The library instead starts its crop activity from the fragment, and the
     * result comes later, once the user confirms.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Intent result = crop(context);
        fragment.onActivityResult(requestCode, result.hasExtra(EXTRA_ERROR) ? RESULT_ERROR : Activity.RESULT_OK, result);
    }

    public void startEdit(Context context, Fragment fragment, int requestCode) {
        start(context, fragment, requestCode);
    }

    private Intent crop(Context context) {
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : context.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.aspectRatioX > 0 && options.aspectRatioY > 0) {
                float ratio = options.aspectRatioX / options.aspectRatioY;
                if (width > height * ratio) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath()) : context.getContentResolver().openOutputStream(destination)) {
                if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Cannot write " + destination);
                }
            }
            return new Intent().putExtra(EXTRA_OUTPUT_URI, destination)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height);
        } catch (IOException | RuntimeException e) {
            return new Intent().putExtra(EXTRA_ERROR, e);
        }
    }

    public static class Options {
        private float aspectRatioX;
        private float aspectRatioY;
        private boolean hideBottomControls;
        private boolean freeStyleCropEnabled;
        private boolean showCropFrame;
        private boolean showCropGrid;
        private boolean circleDimmedLayer;
        private boolean cropDragSmoothToCenter;
        private boolean forbidCropGifWebp;
        private boolean darkStatusBarBlack;
        private float maxScaleMultiplier;
        private String cropOutputPathDir;
        private String[] skipCropMimeTypes;
        private int statusBarColor;
        private int toolbarColor;
        private int toolbarWidgetColor;

        public void withAspectRatio(float x, float y) {
            aspectRatioX = x;
            aspectRatioY = y;
        }

        public void setHideBottomControls(boolean hide) {
            hideBottomControls = hide;
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyleCropEnabled = enabled;
        }

        public void setShowCropFrame(boolean show) {
            showCropFrame = show;
        }

        public void setShowCropGrid(boolean show) {
            showCropGrid = show;
        }

        public void setCircleDimmedLayer(boolean circle) {
            circleDimmedLayer = circle;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            cropDragSmoothToCenter = smooth;
        }

        public void isForbidCropGifWebp(boolean forbid) {
            forbidCropGifWebp = forbid;
        }

        public void isDarkStatusBarBlack(boolean black) {
            darkStatusBarBlack = black;
        }

        public void setMaxScaleMultiplier(float multiplier) {
            maxScaleMultiplier = multiplier;
        }

        public void setCropOutputPathDir(String dir) {
            cropOutputPathDir = dir;
        }

        public void setSkipCropMimeType(String... mimeTypes) {
            skipCropMimeTypes = mimeTypes;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setToolbarWidgetColor(int color) {
            toolbarWidgetColor = color;
        }
    }
}
