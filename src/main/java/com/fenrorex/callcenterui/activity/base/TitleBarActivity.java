/*
 * Gives every screen a common base. setContentView binds the title bar views and then calls
 * initView, so subclasses find their views there. start schedules the first tick one second ahead,
 * and timing then runs each second until stop. The progress dialog is built on the first
 * showDialog and dismissed in onDestroy.
 */
package com.fenrorex.callcenterui.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.callcentercommon.main.CallCenter;
import com.fenrorex.callcenterui.R;

/**
 * Base of every screen: binds the shared title bar, logs the device in, runs a one-second tick
 * (timing()) on the UI thread and owns a progress dialog.
 */
public class TitleBarActivity extends Activity implements View.OnClickListener {
    protected TextView tv_back, title_tv_right;
    private TextView title_tv_title;
    /** Free for subclasses to count ticks in timing(). */
    protected int mlCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Re-posted first, so a stop() inside timing() cancels the next tick.
            mHandler.postDelayed(this, 1000);
            timing();
        }
    };
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so a subclass already has a device id for requests it makes
        // after that call.
        login();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tv_back = findViewById(R.id.tv_back);
        // The call screen has no title bar.
        if (tv_back != null) tv_back.setOnClickListener(this);
        title_tv_right = findViewById(R.id.title_tv_right);
        title_tv_title = findViewById(R.id.title_tv_title);
        initView();
    }

    public void initView() {
    }

    public void setTitleText(int resId) {
        title_tv_title.setText(resId);
    }

    public void setTitleText(String text) {
        title_tv_title.setText(text);
    }

    public void login() {
        CallCenter.getCr().login(this);
    }

    public void start() {
        // Removing first keeps a single tick pending however often start is called.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    /** Called on each tick, on the UI thread. */
    public void timing() {
    }

    public void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so only cancelProgress closes it.
        mDialog.setCancelable(false);
    }

    public void showDialog() {
        if (mDialog == null) initDialog();
        mDialog.show();
    }

    public void cancelProgress() {
        // Checks for a dialog that exists and is showing, so calling this with none, or with a
        // closed one, does nothing.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any other view id is left to the subclass.
        if (v.getId() == R.id.tv_back) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelProgress();
    }
}
