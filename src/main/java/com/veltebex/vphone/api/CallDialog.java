/*
 * Modal incoming-call prompt: shows the caller text, an optional snapshot bitmap and a 20-second
 * countdown, then hands the user's choice to a DialogCallback. The constructor only stores its
 * inputs; onCreate inflates the layout and calls initViews. Because of this, withTitle must be
 * called before the dialog is first shown. Cancel reports false and dismisses; submit reports true
 * and leaves dismissing to the callback. If the countdown ends while the dialog is showing, it
 * dismisses itself and stops the ringing through LinphoneManager.
 */
package com.veltebex.vphone.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltebex.vphone.R;

import org.linphone.LinphoneManager;

public class CallDialog extends Dialog implements View.OnClickListener {

    private DialogCallback callback;
    private Context context;
    private String cancelText;
    private String submitText;
    private String titleText;
    private TextView contentView;
    private Button submitButton;
    private Button cancelButton;
    private ImageView snapView;
    private String message;
    TextView countDownView;
    private Bitmap snapBitmap;
    private TextView titleView;

    public CallDialog(Context context, int theme, String content, Bitmap image, DialogCallback callback) {
        super(context, theme);
        this.context = context;
        this.message = content;
        this.snapBitmap = image;
        this.callback = callback;
    }
    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * layout.
     */
    private void initViews() {
        countDownView = findViewById(R.id.tv_count_down);
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.submit);
        snapView = findViewById(R.id.iv_snapPhoto);
        submitButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        // The body is the caller text followed by the two string resources, with a blank line
        // before the second. A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            StringBuffer sb = new StringBuffer();
            sb.append(message);
            sb.append(context.getResources().getString(R.string.dm_request_to_open_the_door));
            sb.append("\n\n");
            sb.append(context.getResources().getString(R.string.dm_the_call_is_in_the_connection));
            contentView.setText(sb);
        }
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (snapBitmap != null) {
            snapView.setImageBitmap(snapBitmap);
        }
        // Ticks every 1000 ms for 20000 ms in total. Nothing here cancels the timer, which is why
        // onFinish checks isShowing before acting.
        new CountDownTimer(20000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, padded to two digits: 9400 ms gives 9, shown as 09s;
                // 19999 ms gives 19s.
                String temp = String.valueOf(millisUntilFinished / 1000);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                countDownView.setText(temp + "s");
            }

            @Override
            public void onFinish() {
                if (isShowing()){
                    dismiss();
                    LinphoneManager.getInstance().stopRinging();
                }
            }
        }.start();
    }


    /**
     * Builder-style setter. It only takes effect when called before the first show, since the
     * title is applied in initViews.
     */
    public CallDialog withTitle(String title) {
        this.titleText = title;
        return this;
    }
    @Override
    public void onBackPressed() {
        // Requires the dialog to have been built with an Activity context; any other Context makes
        // this cast throw ClassCastException.
        Activity activity = (Activity) context;
        activity.finish();
    }


    @Override
    public void onClick(View v) {
        // Cancel notifies the callback before dismissing, so the callback still sees the live
        // dialog. Submit never dismisses, and with no callback a submit tap does nothing.
        boolean which = false;
        int vid = v.getId();
        if (vid == R.id.cancel) {
            if(this.callback != null) {
                callback.onButtonClick(this, false);
            }

            this.dismiss();
        } else if (vid == R.id.submit) {
            if (this.callback != null) {
                which = true;
                callback.onButtonClick(this, which);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dm_dialog_commom);
        // Neither Back nor an outside touch cancels the dialog. The exits are the two buttons, the
        // countdown, and Back, which finishes the hosting Activity.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initViews();
    }
}
