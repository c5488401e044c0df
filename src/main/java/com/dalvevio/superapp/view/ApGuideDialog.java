/*
 * Shows a dialog that loads an image from a URL with rounded corners while a loading icon spins
 * and the confirm button stays disabled. The caller later calls showSuccess, which stops the spin,
 * swaps the icon, sets the ready text and enables the button. Pressing the enabled button notifies
 * the registered OnConfirmListener and then dismisses the dialog. The view lookups happen in
 * create, which onCreate runs after setting the content view, so showSuccess needs the dialog to
 * have been shown first.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.superapp.R;

import app.util3.RoundedCornersTransformation;

public class ApGuideDialog extends Dialog {
    private String imageUrl;
    private Context context;
    private OnConfirmListener listener;
    private ImageView loadingIcon;
    private TextView titleText;
    private ImageView photoView;
    private Button confirmButton;

    public ApGuideDialog(@NonNull Context context, int themeResId, String imageUrl) {
        super(context, themeResId);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    /**
     * The view fields are null until onCreate has run create, so this must follow show().
     * clearAnimation stops the rotation that create started.
     */
    public void showSuccess() {
        loadingIcon.setImageResource(2131231121);
        loadingIcon.clearAnimation();
        confirmButton.setSelected(true);
        confirmButton.setEnabled(true);
        titleText.setText(R.string.ap_guide_ready);
    }

    @Override
    public void create() {
        loadingIcon = findViewById(R.id.iv_loading);
        titleText = findViewById(R.id.tv_title);
        photoView = findViewById(R.id.photo_view);
        confirmButton = findViewById(R.id.button_yes);

        // Glide loads the image and fills photoView asynchronously; the transformation gets a
        // radius of 50.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(imageUrl);
        int radius = 50;
        request.transform(new RoundedCornersTransformation(context, radius))
                .into(photoView);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        loadingIcon.startAnimation(anim);
        // The button stays disabled until showSuccess, so the listener cannot fire before the
        // guide is ready.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is used without a check, so setListener must be called before the
                // button can be pressed; it is notified before the dialog closes.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because window features can no
        // longer be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(2131493134);
        create();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
