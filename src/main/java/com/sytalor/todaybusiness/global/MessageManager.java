package com.sytalor.todaybusiness.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.loader.db.DBManager;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.login.SignInActivity;
import com.sytalor.todaybusiness.message.activity.ChatActivity;
import com.sytalor.todaybusiness.message.activity.OfferCommentActivity;
import com.sytalor.todaybusiness.message.activity.XiTongXiaoxiActivity;
import com.sytalor.todaybusiness.message.listener.Refreshable;
import com.sytalor.todaybusiness.message.listener.Releasable;
import com.sytalor.todaybusiness.receiver.NotificationSender;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

// 即时通信消息管理
public class MessageManager {
    // 系统消息更新广播
    private static final String ACTION_REFRESH_SYS_MSG = "action.refreshSysMsg";
    // 留言更新广播
    private static final String ACTION_REFRESH_REPLY = "action.refreshReply";
    // 标签栏未读提示更新广播
    private static final String ACTION_REFRESH_TAB_UNREAD_ICON = "action.refreshTabUnreadIcon";
    // 不感兴趣提示更新广播
    private static final String ACTION_REFRESH_NOT_CONCERNED_ICON = "action.refreshNotConcernedIcon";
    // 会话列表更新广播
    private static final String ACTION_REFRESH_CONVERSATION = "action.refreshConversation";
    // 系统消息列表更新广播
    private static final String ACTION_REFRESH_SYS_MSG_LIST = "action.refreshSysMsgList";
    // 留言列表更新广播
    private static final String ACTION_REFRESH_REPLY_LIST = "action.refreshReplyList";
    // 不感兴趣消息列表更新广播
    private static final String ACTION_REFRESH_NOT_CONCERNED_MSG = "action.refreshNotConcernedMsg";
	// 通知代码
	private static final int NOTIFY_CODE_1 = 1 << 28;
	private static final int NOTIFY_CODE_2 = 1 + NOTIFY_CODE_1;
	private static final int NOTIFY_CODE_3 = 2 + NOTIFY_CODE_1;
	private static final int NOTIFY_CODE_4 = 3 + NOTIFY_CODE_1;
    private static final int NOTIFY_CODE_5 = 4 + NOTIFY_CODE_1;

    // 单例对象
    private volatile static MessageManager instance = null;

    protected static final String[] MESSAGE_DIGESTS = {"", ""};

    // 消息监听器
    private EMMessageListener messageListener = null;
    // 系统消息监听器
    private Refreshable sysMsgListener;
    private Releasable replyListener;

    // 上下文对象
    private Context context;
    private SharedPreferences prefs;
    private UserModel userModel;
    private EaseUI easeUI;

    // 未读系统消息条数
    private int sysMsgCount;
    // 未读留言数量
    private int replyCount;

    // 当前登录用户Id
    private String curUserId;

    private List<Call> pendingCalls = new ArrayList<>();

    private MessageManager() {
    }

    /**
     * 获取单例对象
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        sysMsgListener = null;
        for (Call call:pendingCalls) {
            if(!call.isCanceled()) call.cancel();
        }
        pendingCalls.clear();
    }

    public void init(Context context) {
        this.userModel = new UserModel(context);
        this.prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);

        if (EaseUI.getInstance().init(context, null)) {
            this.context = context;
            // 关闭日志输出
            EMClient.getInstance().setDebugMode(false);
            easeUI = EaseUI.getInstance();
            // 设置provider
            initEaseProviders();
            // 监听即时通信消息
            registerMessageListener();
        }
    }

    /**
     * 初始化easeUI的各个provider
     */
    private void initEaseProviders() {
        // 设置用户信息提供者
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getEaseUser(username);
            }
        });

        // 设置设置提供者
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage emMessage) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage emMessage) {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage emMessage) {
                return true;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });

        // 设置消息通知提供者
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = EaseCommonUtils.getMessageDigest(message, context);
                if (message.getType() == EMMessage.Type.TXT) {
                    ticker = ticker.replaceAll("", "");
                }
                EaseUser easeUser = getEaseUser(message.getFrom());

                String dis;
                if (easeUser != null) {
                    dis = easeUser.getNick() + ": " + ticker;
                } else {
                    dis = context.getString(R.string.stranger_message) + ": " + ticker;
                }

                return dis;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public String getTitle(EMMessage message) {
                // 标题使用应用名
                return context.getString(R.string.app_name);
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                // 设置小图标，这里为默认
                return 0;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // 设置点击通知栏跳转事件

                String messageType = null;
                Intent intent = null;
                try {
                    messageType = message.getStringAttribute("");
                    if (messageType.equals("") || messageType.equals("") ||
                            messageType.equals("") || messageType.equals("") || messageType.equals("") || messageType.equals("") || messageType.equals("") || messageType.equals("")) {
                        // 系统消息
                        intent = new Intent(context, XiTongXiaoxiActivity.class);
                    } else if (messageType.equals("")) {
                        // 留言
                        intent = new Intent(context, OfferCommentActivity.class);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                if (message.getChatType() == EMMessage.ChatType.Chat && messageType == null) {
                    intent = new Intent(context, ChatActivity.class);
                    // 单聊消息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);
                }

                return intent;
            }
        });


    }

    /**
     * 设置系统消息监听器
     */
    public void setSysMsgListener(Refreshable systemMsgListener) {
        this.sysMsgListener = systemMsgListener;
    }

    public void setReplyListener(Releasable replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * 监听即时通信消息
     */
    private void registerMessageListener() {
        if(messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    // 收到消息后，更新未读系统消息条数
                    curUserId = prefs.getString("curUserId", "");

                    System.out.println("curUserId:" + curUserId);

                    SharedPreferences.Editor editor = prefs.edit();
                    sysMsgCount = prefs.getInt(curUserId + "sysMsgCount", 0);
                    replyCount = prefs.getInt(curUserId + "replyCount", 0);

                    boolean keyguardLocked = CommonUtils.isKeyguardLocked(context.getApplicationContext());
                    boolean appInBackground = CommonUtils.isAppInBackground(context.getApplicationContext());
                    for (EMMessage m : messages) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_REFRESH_TAB_UNREAD_ICON);

                        if(m.getFrom().equals("admin")) {
                                String msgType = "";
                                try {
                                    msgType = m.getStringAttribute("");
                                    m.getStringAttribute("");
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }

                                switch (msgType) {
                                    case "C":
                                    case "A":
                                    case "E":
                                    case "H":
                                    case "I":
                                        // 系统消息
                                        onSysMsgReceived(editor, null);
                                        context.sendBroadcast(intent);
                                        getNotifier().viberateAndPlayTone();
                                        break;
                                    case "D": {
                                        // 留言
                                        replyCount = replyCount + 1;
                                        editor.putInt(curUserId + "replyCount", replyCount);
                                        editor.apply();
                                        context.sendBroadcast(intent);
                                        Intent replyIntent = new Intent();
                                        replyIntent.setAction(ACTION_REFRESH_REPLY);
                                        context.sendBroadcast(replyIntent);
                                        getNotifier().viberateAndPlayTone();
                                        break;
                                    }
                                    case "K":
                                    case "L":
                                        onSysMsgReceived(editor, null);
                                        context.sendBroadcast(intent);
                                        getNotifier().viberateAndPlayTone();
                                        // 重新获取当前用户信息
                                        fetchCurrentUser(context);
                                        break;
                                    case "J":
                                    case "G":
                                    default:
                                        break;
                                }
                        } else if(!m.getFrom().equals("admin")) {
                            dispatchMessage(m, editor, appInBackground, keyguardLocked);
                            getNotifier().viberateAndPlayTone();
                            context.sendBroadcast(intent);
                        }
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {

                }

                @Override
                public void onMessageReadAckReceived(List<EMMessage> messages) {

                }

                @Override
                public void onMessageDeliveryAckReceived(List<EMMessage> message) {
                }

                @Override
                public void onMessageChanged(EMMessage message, Object change) {
                }
            };
        }

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    private void dispatchMessage(EMMessage emMessage, SharedPreferences.Editor editor, boolean appInBackground, boolean keyguardLocked) {
        EaseUser sender = userModel.findUserById(emMessage.getFrom());
        if (sender == null) {
            fetchSenderAndDispatch(context, emMessage, editor, appInBackground, keyguardLocked);
        } else {
            notifyMessage(emMessage, sender.getNick(), editor, appInBackground, keyguardLocked);
        }
    }

    private void notifyMessage(EMMessage m, String username, SharedPreferences.Editor editor, boolean appInBackground, boolean keyguardLocked) {
        String messageDigest = username + ": ";

        sendConversationRefresh();
        if(appInBackground || keyguardLocked) {
            switch (m.getType()) {
                case TXT:
                    // 文本消息
                    String body = m.getBody().toString();
                    messageDigest += body.substring(5, body.length() - 1);
                    break;
                case IMAGE:
                    // 图片
                    messageDigest += MESSAGE_DIGESTS[1];
                    break;
                case VOICE:
                    // 语音
                    messageDigest += MESSAGE_DIGESTS[0];
                    break;
                default:
                    break;
            }

            // 发送通知
            NotificationSender.send(context, messageDigest, "", Integer.parseInt(m.getFrom()));
        }
    }

    private void fetchSenderAndDispatch(final Context context, final EMMessage emMessage, final SharedPreferences.Editor editor, final boolean appInBackground, final boolean keyguardLocked) {
        Call<User> call = NetLoader.start().getIUser().getUserData(emMessage.getFrom());
        pendingCalls.add(call);
        call.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call call, User httpResult) {
                onUserFetched(call, httpResult);
            }

            @Override
            public void onTokenError() {
                ToastUtils.show(context, R.string.force_logout,Toast.LENGTH_SHORT);
                // 跳转到登录页面
                Intent intent = new Intent(context, SignInActivity.class);
                // 关闭其他页面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String failDetails) {
                ToastUtils.show(context, failDetails, Toast.LENGTH_SHORT);
            }

            public void onUserFetched(Call<User> call, User user) {
                if(user == null) {
                    ToastUtils.show(context,R.string.unknown_error,Toast.LENGTH_SHORT);
                } else {
                    // 保存用户数据
                    UserModel userModel = new UserModel(context);
                    EaseUser easeUser = new EaseUser(user.getFuserId());
                    easeUser.setBusUserVipEEName(user.getBusUserVipEEName());
                    // 设置昵称
                    easeUser.setNick(user.getFuserAlias());
                    // 设置头像
                    easeUser.setAvatar(user.getFuserIcon());
                    // 是否已关注该用户（未关注的会话显示在陌生人消息里）
                    easeUser.setFmeFollow("Y".equals(user.getFfollows()) ? "Y" : "N");
                    userModel.saveContact(easeUser);

                    notifyMessage(emMessage, user.getFuserAlias(), editor, appInBackground, keyguardLocked);
                }
            }
        });

    }

    private EaseUser getEaseUser(String username) {
        SharedPreferences prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        EaseUser easeUser = null;

        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            easeUser = new EaseUser(username);
            easeUser.setNick(prefs.getString("currentUserAlias", ""));
            easeUser.setAvatar(prefs.getString("currentUserIcon", ""));
            easeUser.setFvipEE(prefs.getString("fvipEE",""));
        } else if(username.equals("admin")) {
            easeUser = null;
        } else {
            easeUser = userModel.findUserById(username);
        }

        return easeUser;
    }

    // 更新未读系统消息条数并刷新系统消息
    private void onSysMsgReceived(SharedPreferences.Editor editor, String subMsgType) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_SYS_MSG);
        if ("".equals(subMsgType)) {
            editor.putInt(curUserId + "sysMsgCount", sysMsgCount);
        } else {
            editor.putInt(curUserId + "sysMsgCount", ++sysMsgCount);
        }
        editor.apply();
        context.sendBroadcast(intent);
        sendSysMsgListRefresh();
    }

    // 刷新我的-消息模块的系统消息列表
    private void sendSysMsgListRefresh() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_SYS_MSG_LIST);
        context.sendBroadcast(intent);
    }

    /**
     * 获取易聊消息提示对象
     */
    private EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    // 通知系统消息监听器
    public void refreshSysMsgListener() {
        if(sysMsgListener != null) sysMsgListener.refresh();
    }

    public void sendConversationRefresh() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_CONVERSATION);
        context.sendBroadcast(intent);
        context.sendBroadcast(new Intent(ACTION_REFRESH_NOT_CONCERNED_MSG));
    }

    /**
     * Registers a receiver for the app's own broadcasts (not exported).
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private synchronized void clearUserData() {
        userModel.deleteAll();
        DBManager.getInstance(context).closeDB();
        release();
    }

    public void logout(boolean unbindToken, final EMCallBack userLogoutCallback) {
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                clearUserData();
                if (userLogoutCallback != null) {
                    userLogoutCallback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (userLogoutCallback != null) {
                    userLogoutCallback.onProgress(progress, status);
                }
            }

            @Override
            public void onSuccess() {
                clearUserData();
                if (userLogoutCallback != null) {
                    userLogoutCallback.onSuccess();
                }
            }
        });

    }

    /**
     * 获取当前用户信息
     */
    private void fetchCurrentUser(final Context context) {
        Call<User> call = NetLoader.start().getIUser().getUserData(null);
        pendingCalls.add(call);
        call.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call<User> call, User data) {
                onUserFetched(call, data);
            }

            @Override
            public void onTokenError() {
                ToastUtils.show(context, R.string.force_logout,Toast.LENGTH_SHORT);
                // 跳转到登录页面
                Intent intent = new Intent(context, SignInActivity.class);
                // 关闭其他页面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String failDetails) {
                ToastUtils.show(context,failDetails,Toast.LENGTH_SHORT);
            }

            public void onUserFetched(Call<User> call, User httpResult) {
                if (httpResult != null) {
                    // 保存当前用户信息到SharedPreference
                    SharedPreferences prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    final String curUserId = httpResult.getFuserId();

                    editor.putString("fvip", httpResult.getFvip());
                    editor.putString("fvipEE", httpResult.getFvipEE());
                    editor.putString("curUserId", curUserId);
                    editor.apply();

                }
            }
        });
    }

}
