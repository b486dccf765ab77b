/*
 * Gives every screen a fixed start-up sequence and one way to send server calls. request shows a
 * LoadingDialog, records the call, enqueues it with an HttpResultCallback and routes the outcome
 * to the caller's Done, to onFailErrorProcess or to onTokenErrorProcess, dismissing the dialog in
 * all three cases. Subclasses override the hooks and the two error handlers. The call list is the
 * only state held here, and it is emptied in onDestroy.
 */
package com.sytalor.todaybusiness.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of every screen. When getLayoutId() is not 0, onCreate sets that layout and then runs
 * initViews, initListeners and initData in this order; a screen returning 0 sets its own content.
 * Calls added with addToCallList are cancelled in onDestroy, so their callbacks never reach a
 * destroyed screen.
 */
public abstract class BActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Each request adds its call here and nothing removes it before onDestroy, so finished calls
     * stay in the list until then.
     */
    private final List<Call> callList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // With a layout id of 0 none of the three hooks is called; the subclass does its own
        // setup.
        if (layoutId != 0) {
            setContentView(layoutId);
            initViews();
            initListeners();
            initData();
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void addToCallList(Call call) {
        callList.add(call);
    }

    /** What a screen does with a call's answer. */
    public interface Done<T> {
        void run(T result);
    }

    /**
     * Sends call (added to the call list): its answer goes to done, a refusal to
     * onFailErrorProcess and a refused token to onTokenErrorProcess.
     */
    public <T> void request(Call<T> call, final Done<T> done) {
        // Each call gets its own new LoadingDialog.
        request(call, new LoadingDialog(null), done);
    }

    /** As request(call, done), with dialog shown from the sending until the answer, whatever it is. */
    public <T> void request(Call<T> call, final LoadingDialog dialog, final Done<T> done) {
        // The dialog is shown before enqueue, so it is already up however fast the answer comes
        // back.
        dialog.show();
        addToCallList(call);
        call.enqueue(new HttpResultCallback<T>() {
            @Override
            public void onResponse(Call<T> call, T result) {
                dialog.dismiss();
                // The dialog is dismissed before done runs, so done may finish the screen or show
                // a dialog of its own.
                done.run(result);
            }

            @Override
            public void onFailure(String error) {
                dialog.dismiss();
                onFailErrorProcess(error);
            }

            @Override
            public void onTokenError() {
                dialog.dismiss();
                onTokenErrorProcess();
            }
        });
    }

    /**
     * The token was refused: tells the user and logs out to the sign-in screen.
     */
    public void onTokenErrorProcess() {
        ToastUtils.show(this, R.string.force_logout, Toast.LENGTH_SHORT);
        logout();
    }

    /**
     * Subclasses may override this. By default it only shows the message as a short toast.
     */
    public void onFailErrorProcess(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Logs out of the IM hub and the server, clears the login state and opens the sign-in screen
     * as the only one left, through SessionAdapter's logout.
     */
    public void logout() {
        new SessionAdapter(this).logout();
    }

    public void startActivityWithAnim(Intent intent) {
        ActivityNavigator.startActivityWithSlideAnim(this, intent);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        ActivityNavigator.startActivityForResultWithSlideAnim(this, intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, while the screen still exists, so no queued answer is
        // handed to it afterwards.
        for (Call call : callList) {
            call.cancel();
        }
        callList.clear();
        super.onDestroy();
    }
}
