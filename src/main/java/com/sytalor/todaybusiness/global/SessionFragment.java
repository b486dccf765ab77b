package com.sytalor.todaybusiness.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.login.SignInActivity;

import retrofit2.Call;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * 会话Fragment基类
 */
@NBSInstrumented
public class SessionFragment extends Fragment {
    // 设置别名
    private static final int ALIAS_SET_CODE = 1001;
    protected boolean detached;

    private SessionAliasHandler aliasHandler;
    private SessionAliasCallback aliasCallback;

    private SharedPreferences prefs;
    // The activity a forced logout starts from: the chat logout may answer after the fragment is detached.
    private Activity logoutActivity;

    private ArrayList<Call> pendingCalls = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        for (final Call call : pendingCalls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        pendingCalls.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;

        for (final Call call : pendingCalls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        pendingCalls.clear();
    }

    public void addPendingCall(Call call) {
        pendingCalls.add(call);
    }

    public void handleTokenError() {
        if (!detached) {
            logoutActivity = getActivity();
            prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
            // 帐号异常
            ToastUtils.show(getActivity(), getString(R.string.force_logout),Toast.LENGTH_SHORT);
            logout();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg ,Toast.LENGTH_SHORT);
    }

    private void logout() {
        // 登出即时通信用户
        boolean isLoggedIn = prefs.getBoolean("", true);

        if (isLoggedIn) {
            // 若用户已登陆，就退出登录
            MessageManager.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // a chat logout error ends the session as a success does
                    onSuccess();
                }

                @Override
                public void onProgress(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    logoutActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // 登出业务用户
                            exitAccount();
                        }
                    });
                }

            });
        }
    }

    // 登出业务用户
    private void exitAccount() {
        Call<HttpResult> call = NetLoader.start().getILogin().exit();
        addPendingCall(call);

        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult data) {
                handleResult(call, data);
            }

            @Override
            public void onTokenError() {
                handleTokenError();
            }

            @Override
            public void onFailure(String error) {

            }

            public void handleResult(Call<HttpResult> call, HttpResult result) {
            }

        });

        clearLoginState(prefs, logoutActivity);


    }

    private void clearLoginState(SharedPreferences prefs, Context context) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", false);
        editor.putString("ftoken", "");
        editor.apply();

        Intent intent = new Intent(context, SignInActivity.class);
        // 关闭其他页面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void setAlias(String alias) {
        if (aliasHandler == null) {
            aliasHandler = new SessionAliasHandler(getActivity());
        }
        if (aliasCallback == null) {
            aliasCallback = new SessionAliasCallback(getActivity());
        }

        aliasHandler.setCallback(aliasCallback);
        aliasCallback.setHandler(aliasHandler);

        aliasHandler.sendMessage(aliasHandler.obtainMessage(ALIAS_SET_CODE, alias));
    }

    private static class SessionAliasHandler extends Handler {
        private WeakReference<Context> contextRef;
        private TagAliasCallback callback;

        private SessionAliasHandler(Context context) {
            super();
            contextRef = new WeakReference<Context>(context);
        }

        private void setCallback(TagAliasCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIAS_SET_CODE:
                    JPushInterface.setAliasAndTags(contextRef.get(), (String) msg.obj, null, callback);
                    break;
                default:
                    break;
            }
        }
    }

    private static class SessionAliasCallback implements TagAliasCallback {
        private WeakReference<Context> contextRef;
        private Handler handler;

        private SessionAliasCallback(Context context) {
            super();
            contextRef = new WeakReference<Context>(context);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void gotResult(int i, String s, Set<String> set) {
            switch (i) {
                case 6002:
                    // 仅在连接网络的情况下发起重试请求
                    if (CommonUtils.isNetworkConnected(contextRef.get())) {
                        // 延迟60秒来调用Handler设置别名
                        handler.sendMessageDelayed(handler.obtainMessage(ALIAS_SET_CODE, s), 1000 * 60);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(SessionFragment.this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(SessionFragment.this.getClass().getName() , isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SessionFragment.this.getClass().getName());
        super.onStart();
    }

}
