/*
 * A modal wait dialog shown while an order is confirmed. showDialog stores the order and calls
 * show. show starts a spinning loading view and a ten-second countdown, during which the back
 * button is disabled and shows the seconds left; when the countdown ends the button is enabled.
 * Clicking the button dismisses the dialog, which stops the animation and the timer, and passes
 * the stored order to PayServiceSdk.onCancelWait. onStart sizes the window from the screen and the
 * tpf_orientation config.
 */
package com.telvonix.sdk.pay.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.ResourceUtils;

public class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    private static final long INTERVAL = 1000L;
    private static final long TIME_OUT = 10000L;
    private final Context context;
    private Button mBackBtn;
    private ObjectAnimator rotateAnimator;
    private TPFSdkInfo order;

    /**
     * Ticks once a second for 10 s. The label uses millisUntilFinished / 1000, which truncates, so
     * 9400 ms shows 9.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(TIME_OUT, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            String txt = context.getString(R.string.tpf_dialog_confirm_order_back_count_down, millisUntilFinished / 1000);
            mBackBtn.setText(txt);
        }

        @Override
        public void onFinish() {
            mBackBtn.setText(R.string.tpf_dialog_confirm_order_back);
            mBackBtn.setEnabled(true);
        }
    };

    public OrderConfirmDialog() {
        // Uses the SDK's context and pay dialog theme. The same context is kept for strings and
        // density.
        super(TPFSdk.getInstance().getContext(), R.style.TPFPayDialogCustom);
        this.context = TPFSdk.getInstance().getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setDensity(context);
        // The back key and touches outside the dialog cannot close it, so the user can leave only
        // through the back button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    void showDialog(TPFSdkInfo order) {
        this.order = order;
        show();
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate and so initView. Only then do mBackBtn and
        // rotateAnimator exist, so this call must come before the lines that use them.
        super.show();
        mBackBtn.setEnabled(false);
        rotateAnimator.start();
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancels the animation and the timer. A later show then restarts both from the beginning,
        // and a pending onFinish cannot re-enable the button after the dialog is dismissed.
        super.dismiss();
        rotateAnimator.cancel();
        mCountDownTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Window window = getWindow();
        if (window == null) return;

        final int screenWidth = ResourceUtils.getScreenWidth(getContext());
        final int screenHeight = ResourceUtils.getScreenHeight(getContext());
        final String config = TPFSdk.getInstance().getTpfSdkConfigParam("tpf_orientation");
        final boolean isOrientationLandscape = "landscape".equals(config);
        // baseSize is the longer side in landscape and the shorter side otherwise. Width is 80% of
        // it for "portrait", and 60% otherwise. For example, 1080x2340 gives 864 in portrait and
        // 1404 in landscape.
        final int baseSize = isOrientationLandscape ? Math.max(screenWidth, screenHeight) : Math.min(screenWidth, screenHeight);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if ("portrait".equals(config)) {
            layoutParams.width = (int) (baseSize * 0.8);
        } else {
            layoutParams.width = (int) (baseSize * 0.6);
        }

        // 设置窗口的宽高，不然默认窗口大小是全屏
        window.setLayout(layoutParams.width, layoutParams.height);
        // 设置透明度
        window.setDimAmount(0.6f);

    }

    private void initView() {
        setContentView(R.layout.tpf_dialog_confirm_order);
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        // Turns the loading view one full circle every 1.8 s and repeats without end, until
        // dismiss cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(findViewById(R.id.loading), "rotation", 0f, 360f);
        rotateAnimator.setDuration(1800L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the order stored by showDialog. The order is null if the
        // dialog was opened with a plain show().
        dismiss();
        PayServiceSdk.INSTANCE.onCancelWait(order);
    }
}
