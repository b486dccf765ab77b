/*
 * Hosts the app's five tab fragments in one container and keeps the tab bar and the message tab's
 * unread dot in step with them. onCreate wires every tab label and the post button to onClick,
 * shows tab 0 and registers the unread receiver. selectTab creates each fragment the first time it
 * is picked and afterwards only hides and shows it, so a tab keeps its state while others are in
 * front. Offer detail results come back to this activity and are handed down to the visible tab
 * and its visible child pages.
 */
package com.sytalor.todaybusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sytalor.todaybusiness.district.DistrictFragment;
import com.sytalor.todaybusiness.global.BActivity;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.message.fragment.MessageFragment;
import com.sytalor.todaybusiness.mycenter.profile.MyCenterFragment;
import com.sytalor.todaybusiness.opportunity.IndustryTabFragment;
import com.sytalor.todaybusiness.opportunity.OpportunityFragment;
import com.sytalor.todaybusiness.release.activity.ReleaseActivity;
import com.sytalor.todaybusiness.util.TodayBusinessUtil;

/**
 * The main screen: a tab bar over the tab fragments, switched by show and hide, and the button
 * that opens the post-offer screen.
 */
public class MainActivity extends BActivity {

    /**
     * The request code the feeds start the offer detail with, through this activity.
     */
    public static final int REQUEST_OFFER_DETAIL = 7003;

    /**
     * Index i of this array is tab i everywhere in this class: createTab, the tabs array and the
     * label colours all use the same order.
     */
    private static final int[] TAB_IDS = {R.id.tab_industry, R.id.tab_opportunity, R.id.tab_district,
            R.id.tab_message, R.id.tab_mycenter};

    /**
     * Filled lazily by selectTab; a null slot means that tab's fragment has not been added yet.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab has been shown yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;

    // The message tab's unread dot follows MessageManager's broadcasts.
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUnreadDot();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_post).setOnClickListener(this);
        selectTab(0);
        MessageManager.registerReceiver(this, unreadReceiver, new IntentFilter("action.refreshTabUnreadIcon"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot is recomputed on every resume as well as on each broadcast; the receiver stays
        // registered from onCreate to onDestroy.
        showUnreadDot();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    private void showUnreadDot() {
        findViewById(R.id.iv_new_message).setVisibility(TodayBusinessUtil.getUnreadMessageCount(this) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Index 4, and any index above 3, gives MyCenterFragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new IndustryTabFragment();
            case 1:
                return new OpportunityFragment();
            case 2:
                return new DistrictFragment();
            case 3:
                return new MessageFragment();
            default:
                return new MyCenterFragment();
        }
    }

    /**
     * index must be 0 to 4, or tabs[index] throws; picking the shown tab again does nothing.
     */
    void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            // Added only once; later picks reuse the same instance through show.
            transaction.add(R.id.fl_main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // Lets the commit go through even after the activity's state is saved; that transaction
        // can then be lost if the state is restored.
        transaction.commitAllowingStateLoss();
        // The picked label gets the first colour and every other label the second, so exactly one
        // label stands out.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFFC8302F : 0xFF555555);
        }
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        // The post button is not a tab, so it returns before the tab search.
        if (v.getId() == R.id.btn_post) {
            startActivity(new Intent(this, ReleaseActivity.class));
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /**
     * The feeds start the offer detail through this activity: its result goes to the visible tab
     * and the pages visible inside it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes stop at the super call; no tab gets them.
        if (requestCode == REQUEST_OFFER_DETAIL && currentTab >= 0) {
            handOn(tabs[currentTab], requestCode, resultCode, data);
        }
    }

    private void handOn(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            // Only added pages with the user-visible hint set (such as the shown page of a pager)
            // are visited, and the walk goes on into their own children.
            if (child != null && child.isAdded() && child.getUserVisibleHint()) {
                handOn(child, requestCode, resultCode, data);
            }
        }
    }
}
