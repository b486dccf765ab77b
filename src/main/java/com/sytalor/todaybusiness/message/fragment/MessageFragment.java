/*
 * Message screen that pages between a conversation list (page 0) and a contact list (page 1) in a
 * ViewPager, keeping the two tab headers and their indicators in step through selectTab, which tab
 * clicks and onPageSelected both call. Picking a conversation or a contact opens ChatActivity with
 * that user's id. After a re-creation, the child fragments are found again in the child
 * FragmentManager and the saved page index is read back. The fragment also shows or hides an
 * unread dot that lives in the host activity's layout, registers itself with MessageManager, and
 * closes the database when destroyed.
 */
package com.sytalor.todaybusiness.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.util.TodayBusinessUtil;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.loader.db.DBManager;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.message.adapter.MessagePagerAdapter;
import com.sytalor.todaybusiness.message.activity.ChatActivity;
import com.sytalor.todaybusiness.message.listener.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
@NBSInstrumented
public class MessageFragment extends SessionFragment implements ViewPager.OnPageChangeListener, Refreshable, EaseConversationListFragment.ResumeListener {
    private TextView contactTab;
    private TextView messageTab;
    private ImageView contactIndicator;
    private ImageView messageIndicator;
    private ViewPager pager;

    private ImageView newMessageDot;

    private EaseConversationListFragment conversationFragment;
    private ContactListFragment contactFragment;
    private MessagePagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    private LinearLayout titleLayout;
    private RelativeLayout messageTabLayout;
    private RelativeLayout contactTabLayout;
    /**
     * Last page reported by onPageSelected; saved in onSaveInstanceState under the key
     * onViewCreated reads back.
     */
    private int currentPage;
    /**
     * 联系人数据库工具类
     */
    private UserModel userModel = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xx_message_liebiao_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userModel = new UserModel(getActivity());
        fragments = new ArrayList<>();

        messageTab = (TextView) view.findViewById(R.id.message_tv);
        contactTab = (TextView) view.findViewById(R.id.contact_tv);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_message_title);
        contactTabLayout = (RelativeLayout) view.findViewById(R.id.contact_rl);
        messageTabLayout = (RelativeLayout) view.findViewById(R.id.message_rl);
        contactIndicator = (ImageView) view.findViewById(R.id.iv_contact);
        messageIndicator = (ImageView) view.findViewById(R.id.iv_message);
        // Looked up in the host activity's layout, not in this fragment's view, so it is null
        // unless the activity layout holds that id.
        newMessageDot = (ImageView) getActivity().findViewById(R.id.iv_new_message);
        pager = (ViewPager) view.findViewById(R.id.id_pager);
        pager.addOnPageChangeListener(this);

        // On first creation both children are made here; after a re-creation the FragmentManager
        // has already rebuilt the pager's fragments, so they are looked up instead of being made a
        // second time.
        if (savedInstanceState == null) {
            conversationFragment = new EaseConversationListFragment();
            contactFragment = new ContactListFragment();
        } else {
            currentPage = savedInstanceState.getInt("mCurrentPager");
            // Tags have the form android:switcher:<pager id>:<position>, so 0 is the conversation
            // list and 1 the contact list; they must match the tags the adapter used when it added
            // the fragments, or these lookups give null.
            conversationFragment = (EaseConversationListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
            contactFragment = (ContactListFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        }
        // Listeners are set on every creation, because restored fragments are new instances that
        // do not carry the listeners of the previous one.
        conversationFragment.setResumeListener(this);
        conversationFragment.setItemClickListener(new EaseConversationListFragment.ItemClickListener() {
            @Override
            public void onConversationSelected(EMConversation conversation) {
                // NEW_TASK with CLEAR_TOP: if a ChatActivity is already in the task, the
                // activities above it are closed instead of another copy being stacked on top.
                ActivityNavigator.startActivityWithSlideAnim(getActivity(),
                        new Intent(getActivity(), ChatActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("userId", conversation.getUserName()));
            }
        });
        contactFragment.setOnUserSelectedListener(new ContactListFragment.UserSelectedListener() {
            @Override
            public void onUserSelected(EaseUser easeUser) {
              ActivityNavigator.startActivityWithSlideAnim(getActivity(),
                      new Intent(getActivity(), ChatActivity.class)
                              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                      | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                              .putExtra("userId", easeUser.getUsername()));

            }
        });
        fragments.add(conversationFragment);
        fragments.add(contactFragment);

        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        pager.setAdapter(pagerAdapter);
        // Starts on the conversation page with its indicator shown and the contact indicator
        // hidden.
        pager.setCurrentItem(0);
        messageIndicator.setVisibility(View.VISIBLE);
        contactIndicator.setVisibility(View.INVISIBLE);
        bindTabClicks();
        MessageManager.getInstance().setSysMsgListener(this);
    }

    /**
     * Swaps the two text colors and indicators; for the contact side it leaves the pager where it
     * is, so callers that need page 1 move it themselves, as the contact tab click does.
     */
    private void selectTab(boolean selectMessage) {
        if (selectMessage) {
            contactTab.setTextColor(0xff222627);
            messageTab.setTextColor(0xffcc3d3d);
            messageIndicator.setVisibility(View.VISIBLE);
            contactIndicator.setVisibility(View.INVISIBLE);
            // setCurrentItem calls onPageSelected only when the page changes. From page 1,
            // selectTab(true) moves to 0, onPageSelected(0) calls selectTab(true) again, and that
            // setCurrentItem(0) changes nothing, so the calls stop there.
            pager.setCurrentItem(0);
        } else {
            contactTab.setTextColor(0xffcc3d3d);
            messageTab.setTextColor(0xff222627);
            messageIndicator.setVisibility(View.INVISIBLE);
            contactIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void bindTabClicks() {
        contactTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                selectTab(false);
                pager.setCurrentItem(1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        messageTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                selectTab(true);
                pager.setCurrentItem(0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 刷新页面
     */
    @Override
    public void onResume() {
        // The unread dot is refreshed before super.onResume.
        refreshNewMessageDot();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it returns to the conversation tab and clears the
        // search state in both lists.
        if (!hidden) {
            selectTab(true);
            pager.setCurrentItem(0);
            contactFragment.resetSearchState();
            conversationFragment.resetSearch();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the shared DBManager database before the base class is destroyed.
        DBManager.getInstance(getActivity()).closeDB();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        NBSEventTraceEngine.onPageSelectedEnter(i, this);
        // Only positions 0 and 1 change the tabs, matching the two fragments given to the adapter;
        // currentPage is stored for any position.
        switch (i) {
            case 0:
                selectTab(true);
                break;
            case 1:
                selectTab(false);
                break;
        }
        currentPage = i;
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentPager", currentPage);
    }

    @Override
    public void refreshNewMessageDot() {
        // Any unread count above 0 shows the dot.
        if (TodayBusinessUtil.getUnreadMessageCount(getActivity()) > 0) {
            newMessageDot.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes no space in the activity's
            // layout.
            newMessageDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Only the contact list is reloaded; the conversation list is not touched here.
        contactFragment.reloadConcernedUsers();
    }
}
