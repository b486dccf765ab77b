package com.sytalor.todaybusiness.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.login.SignInActivity;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SessionAdapter extends BaseAdapter {
    // 设置别名
    private static final int ALIAS_SET_CODE = 1001;

    private Activity activity;
    private AdapterAliasHandler aliasHandler;
    private AdapterAliasCallback aliasCallback;
    private SharedPreferences prefs;

    private List<Call> pendingCalls = new ArrayList<>();

    public SessionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public void handleTokenError() {
        ToastUtils.show(activity, activity.getString(R.string.force_logout),Toast.LENGTH_SHORT);
        logout();
    }

    public void logout() {
        // 登出即时通信用户
        prefs = activity.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        boolean isLoggedIn = prefs.getBoolean("", true);
        System.out.println("");
        if (isLoggedIn) {
            // 若用户已登陆，就退出登录
            MessageManager.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // an IM logout error ends the session as a success does
                    onSuccess();
                }

                @Override
                public void onProgress(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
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

        clearLoginState(prefs, activity);


    }

    private void clearLoginState(SharedPreferences prefs, Context context) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", false);
        editor.putString("ftoken", "");
        editor.apply();
        setAlias("");

        Intent intent = new Intent(context, SignInActivity.class);
        // 关闭其他页面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void setAlias(String alias) {
        if (aliasHandler == null) {
            aliasHandler = new AdapterAliasHandler(activity.getApplicationContext());
        }
        if (aliasCallback == null) {
            aliasCallback = new AdapterAliasCallback(activity.getApplicationContext());
        }

        aliasHandler.setCallback(aliasCallback);
        aliasCallback.setHandler(aliasHandler);

        aliasHandler.sendMessage(aliasHandler.obtainMessage(ALIAS_SET_CODE, alias));
    }

    public void addPendingCall(Call call) {
        pendingCalls.add(call);
    }

    public void cancelPendingCalls() {
        for (Call call:pendingCalls) {
            if(!call.isCanceled()) call.cancel();
        }
        pendingCalls.clear();
    }

    private class AdapterAliasHandler extends Handler {
        private Context context;
        private TagAliasCallback callback;

        private AdapterAliasHandler(Context context) {
            super();
            this.context = context;
        }

        private void setCallback(TagAliasCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIAS_SET_CODE:
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, callback);
                    break;
                default:
                    break;
            }
        }
    }

    private class AdapterAliasCallback implements TagAliasCallback {
        private Context context;
        private Handler handler;

        private AdapterAliasCallback(Context context) {
            super();
            this.context = context;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void gotResult(int i, String s, Set<String> set) {
            switch (i) {
                case 6002:
                    // 仅在连接网络的情况下发起重试请求
                    if (CommonUtils.isNetworkConnected(context)) {
                        // 延迟60秒来调用Handler设置别名
                        handler.sendMessageDelayed(handler.obtainMessage(ALIAS_SET_CODE, s), 1000 * 60);
                    }
                    break;
            }
        }
    }
}
