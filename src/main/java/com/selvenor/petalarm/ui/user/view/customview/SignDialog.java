/*
 * Shows a centered sign-in result dialog with the day tip and points text passed to the
 * constructor. onCreate sizes the window to four fifths of the display width, fills the two texts
 * and wires the close image to onClick; touches outside the dialog don't cancel it. A click on the
 * close view only dismisses, while any other view passed to onClick dismisses and then notifies
 * the listener set through setOnCenterItemClickListener.
 */
package com.selvenor.petalarm.ui.user.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.petalarm.R;

/**
 * 描述: 签到弹窗
 */

public class SignDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnCenterItemClickListener listener;
    private String daysTip;
    private String integral;
    private TextView mTextViewSignDays;
    private TextView mTextViewSignIntegral;
    private ImageView mImaegViewClose;

    public SignDialog(Context context, String daysTip, String integral) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.daysTip = daysTip;
        this.integral = integral;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_sign_success);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Integer arithmetic: a 1080-pixel-wide display gives 1080 * 4 / 5 = 864 pixels.
        params.width = (display.getWidth() * 4) / 5;
        this.getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        mTextViewSignDays = findViewById(R.id.textview_sign_days);
        mTextViewSignIntegral = findViewById(R.id.textview_sign_integral);
        mImaegViewClose = findViewById(R.id.imagv_close);
        // daysTip and integral are read only here, so their text is fixed once the dialog is
        // created.
        mTextViewSignDays.setText(daysTip);
        mTextViewSignIntegral.setText(integral);
        mImaegViewClose.setOnClickListener(this);
    }

    /**
     * 点击事件回调接口
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(SignDialog dialog, View view);
    }

    /**
     * 设置事件回调监听
     */
    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imagv_close) {
            dismiss();
        } else {
            // The dialog is dismissed before the listener runs, and the listener must have been
            // set before such a click arrives.
            dismiss();
            listener.OnCenterItemClick(this, view);
        }
    }
}
