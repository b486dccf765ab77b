package com.sytalor.todaybusiness.message.fragment;

import retrofit2.Call;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.loader.db.DBManager;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.message.activity.ConcernedUserActivity;
import com.sytalor.todaybusiness.message.activity.ContactSearchResultActivity;
import com.sytalor.todaybusiness.message.activity.LabelActivity;
import com.sytalor.todaybusiness.message.activity.NewFriendsActivity;
import com.sytalor.todaybusiness.view.EaseContactList;
import com.sytalor.todaybusiness.view.MyListener;
import com.sytalor.todaybusiness.view.PullToRefreshLayout;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * contact list UI controller
 */
@NBSInstrumented
public class ContactListFragment extends EaseBaseFragment implements View.OnClickListener, View.OnKeyListener {

    private TextView searchCancel;
    protected FrameLayout contentContainer;
    protected EaseContactList contactList;
    protected EditText searchInput;
    protected ListView listView;
    protected boolean hidden;
    protected boolean isConflict;
    private RelativeLayout concernedUserEntry;
    private RelativeLayout newFriendEntry;
    private RelativeLayout labelEntry;
    private RelativeLayout contactListShadow;
    private LinearLayout messageTitleBar;
    private boolean searchMode;
    private boolean searchActive = false;

    private UserModel userModel;//本地联系人
    private DBManager dbManager;
    private List<EaseUser> concernedUsers;//网络请求得到的关注的人
    private List<EaseUser> contactCache = new ArrayList<>();
    private List<EaseUser> followCache = new ArrayList<>();
    private UserSelectedListener userSelectedListener;
    private PullToRefreshLayout refreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment_contact_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        dbManager = DBManager.getInstance(getContext());
        userModel = new UserModel(getContext());//本地联系人
        contentContainer = (FrameLayout) getView().findViewById(R.id.content_container);
        refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                fetchConcernedUsers(getActivity(), userModel);
            }
        });
        searchCancel = (TextView) getView().findViewById(R.id.message_search_bar_cancel);
        searchCancel.setOnClickListener(this);
        contactList = (EaseContactList) getView().findViewById(R.id.contact_list);
        listView = contactList.getListView();
        searchInput = (EditText) getView().findViewById(R.id.query);
        searchInput.setHint(R.string.serach_contact_hint);

        searchInput.setOnKeyListener(this);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchInput.setHint(R.string.serach_new_friend_hint);
                return false;
            }
        });
        concernedUserEntry = (RelativeLayout) getView().findViewById(R.id.rl_concerned_user);
        labelEntry = (RelativeLayout) getView().findViewById(R.id.rl_label);
        newFriendEntry = (RelativeLayout) getView().findViewById(R.id.rl_new_friend);
        contactListShadow = (RelativeLayout) getView().findViewById(R.id.rl_contact_list_shadow);
        messageTitleBar = (LinearLayout) getActivity().findViewById(R.id.ll_message_title);
        // 隐藏滑动Item焦点
        listView.setFocusable(false);
    }

    @Override
    protected void setUpView() {
        EMClient.getInstance().addConnectionListener(connectionListener);
        if (userSelectedListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    String fuserId = ((EaseUser) listView.getItemAtPosition(position)).getUsername();
                    Intent intent = new Intent(getActivity(), OtherInformationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fuserId", fuserId);
                    ActivityNavigator.startActivityWithLongSlideAnim(getActivity(), intent);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        }
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    enterSearchMode();
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        contactListShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetSearchState();
                return true;
            }
        });
        newFriendEntry.setOnClickListener(this);
        concernedUserEntry.setOnClickListener(this);
        labelEntry.setOnClickListener(this);
        fetchConcernedUsers(getActivity(), userModel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }


    @Override
    public void onResume() {
        super.onResume();
        resetSearchState();
    }

    public void reloadConcernedUsers() {
        fetchConcernedUsers(getActivity(), userModel);
    }

    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            if (error == 207 || error == 206) {
                isConflict = true;
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionLost();
                    }
                });
            }
        }

        @Override
        public void onConnected() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionRestored();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

    protected void sortAndShowContacts(List<EaseUser> tempList) {
        Collections.sort(tempList, new Comparator<EaseUser>() {
            @Override
            public int compare(final EaseUser o1, final EaseUser o2) {
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                    return o1.getNick().compareTo(o2.getNick());
                } else {
                    if ("#".equals(o1.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(o2.getInitialLetter())) {
                        return -1;
                    }
                    return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                }

            }
        });
        contactList.init(tempList);
    }


    protected void onConnectionLost() {

    }

    protected void onConnectionRestored() {

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            startContactSearch();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && searchActive) {
            resetSearchState();
            return true;
        }
        return false;
    }

    private void startContactSearch() {
        String keywords = searchInput.getText().toString().trim();
        Intent intent = new Intent(getActivity(), ContactSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("contactList", (ArrayList<EaseUser>) concernedUsers);
        bundle.putString("keywords", keywords);
        intent.putExtras(bundle);
        ActivityNavigator.startActivityWithSlideAnim(getActivity(), intent);
    }

    public void resetSearchState() {

        searchActive = false;
        searchCancel.setVisibility(View.GONE);
        hideSoftKeyboard();
        messageTitleBar.setVisibility(View.VISIBLE);
        contactListShadow.setVisibility(View.GONE);
        contactList.requestFocus();
        searchInput.setText("");
        searchInput.setHint(R.string.serach_contact_hint);
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
    }

    private void enterSearchMode() {
        searchActive = true;
        searchCancel.setVisibility(View.VISIBLE);
        messageTitleBar.setVisibility(View.GONE);
        contactListShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_new_friend:
                ActivityNavigator.startActivityWithSlideAnim(getActivity(), new Intent(getActivity(), NewFriendsActivity.class));
                break;
            case R.id.rl_concerned_user:
                ActivityNavigator.startActivityWithSlideAnim(getActivity(), new Intent(getActivity(), ConcernedUserActivity.class));
                break;
            case R.id.rl_label:
                ActivityNavigator.startActivityWithSlideAnim(getActivity(), new Intent(getActivity(), LabelActivity.class));
                break;
            case R.id.message_search_bar_cancel:
                resetSearchState();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setOnUserSelectedListener(UserSelectedListener listener) {
        userSelectedListener = listener;
    }

    public interface UserSelectedListener {
        public void onUserSelected(EaseUser user);
    }

    /**
     * 获取关注的人
     *
     * @param context
     */
    private void fetchConcernedUsers(final Context context, final UserModel userModel) {
        NetLoader.start().getIUser().getMeFollow()
                .enqueue(new HttpResultCallback() {
                    @Override
                    public void onResponse(Call call, Object result) {
                        handleConcernedUsers(call, (ArrayList<ConcernedUserBean>) result);
                    }

                    public void handleConcernedUsers(Call<ArrayList<ConcernedUserBean>> call,
                                                     ArrayList<ConcernedUserBean> concernedUserList) {

                        if (refreshLayout != null) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        if (concernedUserList.isEmpty() && !contactList.isEmpty()) {
                            contactList.clear();
                        } else {
                            List<EaseUser> tmpChatUsers = new ArrayList<>();
                            for (ConcernedUserBean concernedUser : concernedUserList) {
                                EaseUser easeUser = new EaseUser(concernedUser.getFuserId());
                                easeUser.setAvatar(concernedUser.getFuserIcon());
                                easeUser.setBusUserVipEEName(concernedUser.getBusUserVipEEName());
                                easeUser.setFvipEE(concernedUser.getFvipEE());
                                easeUser.setFmeFollow("Y");
                                easeUser.setNick(concernedUser.getFuserAlias());
                                EaseCommonUtils.setUserInitialLetter(easeUser);
                                tmpChatUsers.add(easeUser);
                            }

                            userModel.saveContactList(tmpChatUsers);
                            if (concernedUsers == null) {
                                concernedUsers = new ArrayList<>();
                            } else {
                                concernedUsers.clear();
                            }
                            concernedUsers.addAll(tmpChatUsers);
                            sortAndShowContacts(tmpChatUsers);
                        }
                    }

                    @Override
                    public void onTokenError() {
                        if (refreshLayout != null) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                        ToastUtils.show(context, "账号在别处登录，请重新登录", Toast.LENGTH_SHORT);
                        ActivityNavigator.exitApp(context);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }
                        ToastUtils.show(context, errorMsg, Toast.LENGTH_SHORT);
                        loadLocalFollowedContacts();
                    }
                });
    }

    // 加载本地数据库保存的已关注联系人列表
    private void loadLocalFollowedContacts() {
        if (concernedUsers == null) {
            concernedUsers = new ArrayList<>();
        } else {
            concernedUsers.clear();
        }

        UserModel userModel = new UserModel(getActivity());
        Map<String, EaseUser> contactList = userModel.getContactList();
        List<EaseUser> followedChatUsers = new ArrayList<>();
        Iterator<Map.Entry<String, EaseUser>> iterator = contactList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EaseUser> entry = iterator.next();
            EaseUser user = entry.getValue();
            String follow = user.getFmeFollow();
            if ("Y".equals(follow)) {
                followedChatUsers.add(user);
            }
        }

        concernedUsers.addAll(followedChatUsers);
        sortAndShowContacts(followedChatUsers);
    }
}
