/*
 * Base fragment for the messaging screens that gives empty bodies for the MessageView and
 * Releasable callbacks, cancels registered Retrofit calls when stopped, and runs a forced logout.
 * The logout goes forceLogout, then logoutIm, which checks the "isZaiXian" flag and asks
 * MessageManager to log out of chat; success or error runs exitAccount on the saved activity's UI
 * thread, which sends the exit request and calls clearLoginState to blank the push alias, mark the
 * user offline, blank "ftoken" and open SignInActivity. The alias goes through AliasHandler, which
 * calls JPush, and AliasCallback, which can post the same alias back to that handler as a retry.
 */
package com.sytalor.todaybusiness.message.fragment;

import retrofit2.Call;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.login.SignInActivity;
import com.sytalor.todaybusiness.message.listener.MessageView;
import com.sytalor.todaybusiness.message.listener.Releasable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * 基类
 */

public class ImBaseFragment extends EaseBaseFragment implements MessageView, Releasable {
    /**
     * 线程请求保存
     */
    private ArrayList<Call> pendingRequests = new ArrayList<Call>();
    private static final int MSG_SET_ALIAS = 1001;//JPushInterface
    private SharedPreferences prefs;
    // The activity a forced logout starts from: the chat logout may answer after the fragment is detached.
    private Activity logoutActivity;

    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void refreshSysMsgCount() {

    }

    @Override
    public void refreshReplyCount() {

    }

    @Override
    public void showUnreadState() {

    }

    @Override
    public void hiddenUnreadState() {

    }

    @Override
    public void refreshConversation() {

    }

    @Override
    public void refreshNotconcernedIcon() {

    }

    @Override
    public void refreshChatUI() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels each registered call that is not already canceled, then empties the list so
        // finished calls are not held; calls registered after this stay until the next onStop.
        for (Call pr : pendingRequests) {
            if (!pr.isCanceled()) {
                pr.cancel();
            }
        }
        pendingRequests.clear();

    }


    /**
     * There is no duplicate check: a call added twice is listed twice, but the isCanceled test in
     * onStop cancels it only once.
     */
    public void addRequest(Call pendingRequest) {
        pendingRequests.add(pendingRequest);
    }

    public void forceLogout() {
        logoutActivity = getActivity();
        // Read here, before logoutIm, which takes the online flag from these preferences;
        // exitAccount later hands the same object to clearLoginState.
        prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        logoutIm();
        // Shown whatever the flag was; if the flag is false, logoutIm does nothing and this toast
        // is all the user sees.
        ToastUtils.show(getActivity(), getString(R.string.force_logout), Toast.LENGTH_SHORT);
    }

    public void showMessage(String message) {
        ToastUtils.show(getActivity(), message, Toast.LENGTH_SHORT);
    }

    /**
     * 退出环信和极光推送
     */
    private void logoutIm() {
        // A missing key defaults to true, so a user with no saved state is treated as online and
        // goes through the chat logout.
        boolean curState = prefs.getBoolean("isZaiXian", true);
        System.out.println("退出应用+framment");
        if (curState) {//true:在线  false:离线
            MessageManager.getInstance().logout(false, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Moves exitAccount onto the saved activity's UI thread, whatever thread this
                    // callback arrives on, so the sign-in activity is started and the alias
                    // handler is created there.
                    logoutActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitAccount();
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // a chat logout error ends the session as a success does
                    onSuccess();
                }
            });
        }
    }

    /**
     * 退出账户
     */
    private void exitAccount() {
        Call<HttpResult> call = NetLoader.start().getILogin().exit();
        addRequest(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                handleResult(call, (HttpResult) response);
            }

            public void handleResult(Call<HttpResult> call, HttpResult response) {
            }

            @Override
            public void onTokenError() {
                // This re-enters forceLogout and so logoutIm. If isZaiXian is already false by
                // then, that nested call only shows the toast; a detached fragment shows none.
                if (getActivity() != null) {
                    forceLogout();
                }
            }

            @Override
            public void onFailure(String errorString) {
            }
        });
        // Runs right after the request is queued, not in its callback, so local login state is
        // cleared and sign-in opened whether or not the exit request succeeds.
        clearLoginState(prefs, logoutActivity);
    }

    private void clearLoginState(SharedPreferences preferences, Context context) {
        setAlias("");//清楚极光登录状态,设置极光为""
        SharedPreferences.Editor prefsEditor = preferences.edit();
        //退出时,保存离线状态
        prefsEditor.putBoolean("isZaiXian", false);
        prefsEditor.putString("ftoken", "");
        // apply updates the in-memory preferences at once and writes to disk later, so a later
        // logoutIm reached through forceLogout already reads the flag as false.
        prefsEditor.apply();
        Intent intent = new Intent(context, SignInActivity.class);
        // NEW_TASK with CLEAR_TASK removes the current task's activities, so SignInActivity
        // becomes the root and Back does not return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置极光别名
     */
    private AliasHandler aliasHandler;
    private AliasCallback aliasCallback;

    /**
     * Handler and callback are made on the first call and reused, each holding a weak reference to
     * that first activity; they are linked again on every call before the message is sent, so the
     * callback always has a handler to post retries to.
     */
    public void setAlias(String alias) {
        if (aliasHandler == null) {
            aliasHandler = new AliasHandler(getActivity());
        }

        if (aliasCallback == null) {
            aliasCallback = new AliasCallback(getActivity());
        }

        aliasHandler.setCallback(aliasCallback);
        aliasCallback.setHandler(aliasHandler);
        aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls setAlias; clearLoginState reaches it on the UI thread.
     */
    private static class AliasHandler extends Handler {

        private WeakReference<Context> contextRef;
        private TagAliasCallback callback;

        private AliasHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        private void setCallback(TagAliasCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(contextRef.get(), (String) msg.obj, null, callback);
                    break;
                default:
                    break;
            }
        }
    }

    private static class AliasCallback implements TagAliasCallback {
        private WeakReference<Context> contextRef;

        private AliasCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        private Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Only code 6002 is handled and any other result is dropped. The retry posts the
                // same alias after 60 * 1000 = 60000 ms, and repeats each time an attempt returns
                // 6002 while a network is connected.
                case 6002:
                    // 有网络时一分钟后重新设置别名
                    if (CommonUtils.isNetworkConnected(contextRef.get())) {
                        Message msg = handler.obtainMessage(MSG_SET_ALIAS, alias);
                        handler.sendMessageDelayed(msg, 60 * 1000);
                    }
                    break;

            }

        }

    }


}
