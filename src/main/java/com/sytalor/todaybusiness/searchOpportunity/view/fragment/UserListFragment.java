/*
 * Shows the user results of a search in a pull-to-refresh list and acts as the user-list view for
 * its presenter. The presenter, set via setPresenter, delivers pages through showUsers and drives
 * the loading dialog, the no-result panel and the timeout image. Pulling up from the end asks it
 * for more. Page size decides whether the adapter's no-more footer is shown and pulling is
 * disabled, and after a fresh result set a one-shot pre-draw check drops that footer once every
 * user is on screen. A tap compares the row's user id with the id saved in shared preferences,
 * then opens either the own-profile screen or the other-user screen.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.searchOpportunity.contract.SearchContract;
import com.sytalor.todaybusiness.searchOpportunity.presenter.UserSearchPresenter;
import com.sytalor.todaybusiness.searchOpportunity.view.adapter.UserListAdapter;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;

@NBSInstrumented
public class UserListFragment extends SessionFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SearchContract.UserListView {

    private PullToRefreshListView listView;
    private UserListAdapter adapter;
    /**
     * The list the adapter was last given; later pages are appended to it and taps index into it.
     */
    private ArrayList<User> users;
    private UserSearchPresenter presenter;
    private LoadingDialog loadingDialog;
    private ImageView timeOutImage;
    private RelativeLayout noDataLayout;
    private TextView noResultText;
    /**
     * Stays -1 until the first pre-draw pass measures it, then is kept.
     */
    private int headerHeight = -1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_search_user_list);

        noDataLayout = (RelativeLayout) view.findViewById(R.id.fragment_search_user_no_data);
        timeOutImage = (ImageView) view.findViewById(R.id.fragment_search_user_time_out_iv);
        noResultText = (TextView) view.findViewById(R.id.fragment_search_user_no_result_tv);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each way out of this method, including the early return, is paired with onItemClickExit.
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        // Positions not backed by a user, such as the adapter's footer position, open nothing.
        if(i < 0 || i >= users.size()){
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        User user = users.get(i);
        // curUserId is null when none is stored, and then every row opens
        // the other-user page.
        SharedPreferences sp = getActivity().getSharedPreferences("UDID",
                Context.MODE_PRIVATE);
        String userId = sp.getString("curUserId", null);
        Intent it = new Intent();
        // The signed-in user opens their own profile, anyone else the other-user page
        if (userId!=null&&user.getFuserId().equals(userId)){
            // The own-profile screen is opened with no extras.
            it.setClass(getActivity(), MyselfInfoActivity.class);
        }else {
            it.setClass(getActivity(), OtherInformationActivity.class);
            // The other-user screen gets the user id and the follow flag under these keys.
            it.putExtra("fuserId",user.getFuserId());
            it.putExtra("ffollow",user.getFfollow());
        }
        ActivityNavigator.startActivityWithSlideAnim(getActivity(), it);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is left to the presenter; showUsers or setNoMoreData later close the pull
        // indicator through onRefreshComplete.
        presenter.loadMore(getActivity());
    }

    @Override
    public void showUsers(ArrayList<User> users, boolean refresh) {
        listView.setVisibility(View.VISIBLE);
        // The first page builds the adapter around its list; later pages either replace the list
        // on refresh or extend it.
        if (adapter == null) {
            this.users = users;
            adapter = new UserListAdapter(getActivity(), this.users);
            listView.setAdapter(adapter);
        } else {
            if (refresh) {
                this.users = users;
                adapter.setUsers(this.users);
            } else {
                // Extends the list last given to the adapter, which keeps the same reference.
                this.users.addAll(users);
            }
        }

        // Checks the page just delivered, not the running total: a page of 7 users shows the
        // footer and stops pulling, while a page of 20 or more hides the footer and keeps pull-up
        // loading on.
        if (users.size() < 20) {
            // The state is set before the count, so getView has a layout ready when the footer row
            // appears.
            adapter.setFooterState(UserListAdapter.FOOTER_STATE_NO_MORE);
            adapter.setFooterCount(1);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            adapter.setFooterCount(0);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        // A single notify applies the new rows and the footer change together.
        adapter.notifyDataSetChanged();
        // Closes the pull-up indicator that asked for this page, if one is showing.
        listView.onRefreshComplete();
        if (refresh) {
            // Only a fresh result set gets the fit-on-screen check.
            scrollToTop();
        }
    }


    private void scrollToTop() {
        // Registers a pre-draw check in place of a scroll; it runs after the new rows are laid
        // out, when the inner list's child count reflects them.
        listView.getViewTreeObserver().addOnPreDrawListener(new
                                                                    ViewTreeObserver.OnPreDrawListener() {
                                                                        @Override
                                                                        public boolean onPreDraw() {
                                                                            if (headerHeight==-1){
                                                                                // Measures the third child of the fragment view's
                                                                                // grandparent and keeps it in headerHeight.
                                                                                ViewGroup viewGroup = (ViewGroup) getView().getParent().getParent();
                                                                                headerHeight = viewGroup.getChildAt(2).getHeight();
                                                                            }
                                                                            // All items fit on screen: drop the footer and stop loading more
                                                                            if (findInternalListView(listView).getChildCount() >= adapter.getUserCount()) {
                                                                                adapter.setFooterCount(0);
                                                                                adapter.notifyDataSetChanged();
                                                                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                                                            }
                                                                            // Removed from within the callback so it fires for a
                                                                            // single frame; returning false cancels that drawing
                                                                            // pass.
                                                                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                                                                            return false;
                                                                        }
                                                                    });
    }

    /**
     * Walks the view tree depth-first and returns the first inner list view found, the view itself
     * if it matches, or null if none exists.
     */
    private PullToRefreshListView.InternalListView findInternalListView(View view) {
        PullToRefreshListView.InternalListView lv = null;
        if (view instanceof PullToRefreshListView.InternalListView) {
            lv = (PullToRefreshListView.InternalListView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = ((ViewGroup) view).getChildAt(i);
                PullToRefreshListView.InternalListView tempLv = findInternalListView(v);
                if (tempLv != null) {
                    return tempLv;
                }
            }
        }
        return lv;
    }

    @Override
    public void setNoMoreData(boolean flag) {
        // false leaves pull-up loading on; true disables it and shows the no-more footer.
        listView.setMode(!flag ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        listView.onRefreshComplete();
        if (flag) {
            // The footer state is set before the count, as the adapter needs for its footer
            // layout.
            adapter.setFooterState(UserListAdapter.FOOTER_STATE_NO_MORE);
            adapter.setFooterCount(1);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built on first use and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Tolerates a hide before any show, when the dialog has not been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showTokenExpired() {
        // Expired-token handling is delegated to the session base class.
        handleTokenError();
    }

    @Override
    public void showNoResult(String key) {
        noDataLayout.setVisibility(View.VISIBLE);
        // The searched key is formatted into the no-result message.
        noResultText.setText(getString(R.string.search_no_data, key));
    }

    @Override
    public void hideNoResult() {
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        timeOutImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        timeOutImage.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreError() {
        Toast.makeText(getActivity(), R.string.error_no_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        // An unchecked cast, so the presenter passed in must be a UserSearchPresenter or a
        // ClassCastException is thrown.
        this.presenter = (UserSearchPresenter) presenter;
    }

}
