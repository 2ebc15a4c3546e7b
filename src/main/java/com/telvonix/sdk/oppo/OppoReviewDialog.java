/*
 * Shows a review prompt that the user can close only with its two buttons. Both buttons first
 * dismiss the dialog, and the review button then calls OppoSDK.reviewApp to open the store comment
 * page. The icon is swapped when the running app id equals OppoUser.YQQS.
 */
package com.telvonix.sdk.oppo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telvonix.sdk.TPFSdk;

/**
 * 好评提示对话框
 */
public class OppoReviewDialog extends Dialog implements View.OnClickListener {

    public OppoReviewDialog(Context context) {
        super(context, R.style.TPFReviewDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close it, so dismiss in onClick is the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.tpf_dialog_review_tips);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The window is looked up in onStart and null-checked before the background dim is set
            // to half.
            window.setDimAmount(0.5f);
        }
    }

    private void initView() {
        // 事件绑定
        findViewById(R.id.btn_review).setOnClickListener(this);
        findViewById(R.id.btn_close_review).setOnClickListener(this);

        // 设置内容
        ImageView icon = findViewById(R.id.iv_review_tips);
        int appId = TPFSdk.getInstance().getAppID();
        // For any other app id the image from the layout stays unchanged.
        if (appId == OppoUser.YQQS) {
            icon.setImageResource(R.drawable.tpf_icon_review_tips_yqqs);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so the close button needs no branch of its own.
        dismiss();
        int id = v.getId();

        if (id == R.id.btn_review) {
            OppoSDK.getInstance().reviewApp();
        }
    }
}
