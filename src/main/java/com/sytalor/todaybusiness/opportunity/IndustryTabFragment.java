/*
 * Shows the user's followed industries as a horizontal strip of tabs above a ViewPager with one
 * page per industry, keeping the selected tab and page in step. After the view is made, the
 * followed list is fetched over the network; a non-empty result fills the industries field, then
 * initTabColumn builds the tabs and initFragments builds the pages from that same list, so index i
 * means the same industry in both. A tap on a tab moves the pager, and each page selection
 * recentres and highlights its tab and sends a local "refshList" broadcast with the selected
 * industry's id and its neighbours' ids. The more-columns button opens the subscription screen,
 * whose returned list replaces the industries and rebuilds tabs and pages; an empty fetch result
 * opens that screen instead and finishes the host activity.
 */
package com.sytalor.todaybusiness.opportunity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean.IitemsBean;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.lable.activity.FirstSubscribeVerActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.view.ColumnHorizontalScrollViewSix;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.util.ArrayList;

/**
 * Acts as the click listener for the more-columns button and as the touch listener for the pager.
 */
@NBSInstrumented
public class IndustryTabFragment extends SessionFragment implements View.OnClickListener, View.OnTouchListener{

    private View rootView;

    ImageView moreColumnsButton;
    LinearLayout tabContainer;

    /**
     * Index of the highlighted tab; every rebuild of tabs or pages puts it back to 0.
     */
    private int currentIndex =0;

    private ProgressBar progressBar;

    private ImageView rightArrow;
    private ColumnHorizontalScrollViewSix columnScrollView;

    private ViewPager viewPager;
    private LoadingDialog loadingDialog;
    private OpportunityPagerAdapter pagerAdapter;
    private FragmentPagerAdapter fragmentAdapter;

    private ImageView leftArrow;

    private ImageView shadowView;
    /**
     * Set on view creation and after a new subscription result, and cleared by the first
     * onPageScrolled call that follows, so the first industry's broadcast goes out once per set of
     * industries.
     */
    private boolean needsRefresh;

    /**
     * Stays 0 until onViewCreated; selectTab uses it to centre the chosen tab.
     */
    private int screenWidth = 0;
    public static final int START_PAGE = 1;
    public static final int PAGE_SIZE = 10;


    /**
     * Only cleared and refilled here, never reassigned, so the adapter built from it keeps seeing
     * the current pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Null until the first non-empty response; tab i, page i and element i all refer to the same
     * industry.
     */
    private ArrayList<IitemsBean> industries;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.business_six, container , false);
        // Arms the one-time broadcast for the first page of this new view.
        needsRefresh = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenWidth = ImageBlurUtils.getScreenWidth(getActivity());
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view){
        loadingDialog = new LoadingDialog(getActivity());
        columnScrollView = (ColumnHorizontalScrollViewSix) view.findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        moreColumnsButton = (ImageView) view.findViewById(R.id.button_more_columns);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOnTouchListener(this);
        moreColumnsButton.setOnClickListener(this);
        // Tabs and pages are built only when the response arrives, so until then the strip and
        // pager stay empty.
        loadFollowedIndustries();
    }


    /**
     * This rebuilds the tab strip from industries and selects index 0. It must run after
     * industries is assigned and before initFragments, so tab i matches page i.
     */
    private void initTabColumn(){
        currentIndex = 0;
        Log.d("flag", "----------------->initTabColumn: 初始化栏目项");
        columnScrollView.setScrollX(0);
        /** 每次加载前暂清空 **/
        tabContainer.removeAllViews();
        int count = industries.size();
        columnScrollView.setParam(getActivity(), screenWidth, tabContainer);
        for (int i = 0; i < count; i++) {
            RelativeLayout columnLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.business_lable_six, null);
            columnLayout.setTag(i);
            TextView columnTextView = (TextView) columnLayout.findViewById(R.id.lable_name);
            ImageView columnLineView = (ImageView) columnLayout.findViewById(R.id.button_columns);
            columnTextView.setText(industries.get(i).getFitemTypeName());
            columnTextView.setTextColor(Color.WHITE);
            columnTextView.setAlpha(0.6f);
            ViewGroup.LayoutParams params =columnLineView.getLayoutParams();
            // The underline is as wide as the name at 14 dp per character, e.g. a 4-character name
            // gives 56 dp, converted to pixels.
            if(industries.get(i).getFitemTypeName().length()*14==28){
                params.width =   ImageBlurUtils.dp2px(getActivity(), industries.get(i).getFitemTypeName().length()*14) ;
            }else {
                params.width =   ImageBlurUtils.dp2px(getActivity(), industries.get(i).getFitemTypeName().length() *14);
            }
            columnLineView.setLayoutParams(params);
            // Every underline starts hidden; only the one at currentIndex, which is 0 here, is
            // shown just below.
            columnLineView.setVisibility(View.GONE);
            if (currentIndex == i) {

                columnLineView.setVisibility(View.VISIBLE);
                columnTextView.setSelected(true);
                columnTextView.setTextColor(Color.WHITE);
            }
            columnLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        RelativeLayout columnLayout = (RelativeLayout) tabContainer.getChildAt(i);
                        TextView columnTextView = (TextView) columnLayout.findViewById(R.id.lable_name);
                        ImageView columnLineView = (ImageView)columnLayout.findViewById(R.id.button_columns);
                        // The tag set to the loop index above identifies the tapped tab; that tab
                        // becomes currentIndex and the pager is moved to its page, so a page
                        // change then runs onPageSelected as well.
                        if (columnLayout.getTag() != v.getTag()) {
                            columnLayout.setSelected(false);
                            columnTextView.setTextColor(Color.WHITE);
                            columnLineView.setVisibility(View.GONE);
                        } else {
                            columnLayout.setSelected(true);
                            columnLineView.setVisibility(View.VISIBLE);
                            columnTextView.setTextColor(Color.WHITE);
                            currentIndex = i;
                            viewPager.setCurrentItem(i);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
             // Adding at index i keeps child order equal to industry order, which selectTab relies
             // on when it looks tabs up by position.
             tabContainer.addView(columnLayout, i);
        }
    }


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        currentIndex = tab_postion;
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Places the tab's centre at the screen's centre, e.g. left 600, width 200 and screen
            // 1080 give 600 + 100 - 540 = 160.
            int scrollX = left + width / 2 - screenWidth / 2;
            columnScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            RelativeLayout checkView = (RelativeLayout) tabContainer.getChildAt(j);
            TextView checkTextView = (TextView) checkView.findViewById(R.id.lable_name);
            ImageView columnLineView = (ImageView) checkView.findViewById(R.id.button_columns);
            boolean ischeck;
            // Only the tab at the given position gets its underline and selected state; all others
            // are dimmed to 0.6 alpha and lose their underline.
            if (j == tab_postion) {
                columnLineView.setVisibility(View.VISIBLE);
                ischeck = true;
                checkTextView.setTextColor(Color.WHITE);
            } else {
                ischeck = false;
                checkTextView.setTextColor(Color.WHITE);
                checkTextView.setAlpha(0.6f);
                columnLineView.setVisibility(View.GONE);
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * This creates one ItemFragment per industry, carrying its name as "text" and its id as "id".
     * The adapter is created on the first call and for a view made anew; later calls refill the
     * same list and notify it.
     */
    private void initFragments(){
        fragments.clear();//清空
        viewPager.setCurrentItem(0);
        for (int i = 0; i < industries.size(); i++) {
            Bundle data = new Bundle();
            data.putString("text", industries.get(i).getFitemTypeName());
            data.putString("id", industries.get(i).getFitemTypeId());
            ItemFragment fragment = new ItemFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        // When the adapter is kept, notifyDataSetChanged makes the pager reread the refilled list
        // instead of creating a second adapter.
        if (pagerAdapter == null || viewPager.getAdapter() == null) {
            // The pages are this fragment's children, so they go and come back with its view.
            pagerAdapter = new OpportunityPagerAdapter(getChildFragmentManager(),fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        } else {
            viewPager.setOnPageChangeListener(pageChangeListener);
            pagerAdapter.notifyDataSetChanged();
            currentIndex = 0;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.button_more_columns:
                Intent business = new Intent(getActivity(), FirstSubscribeVerActivity.class);
                // Request code 1001 ties the returned list to the handling in onActivityResult.
                startActivityForResult(business, 1001);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    /**
     * 当栏目项发生变化时候调用
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Keeps the pager on the selected position, whether selection came from a swipe or
            // from a tab tap.
            viewPager.setCurrentItem(position);
            selectTab(position);
            int industryCount = industries.size();
            //判断栏目字段
            Intent intent = new Intent(  );
            intent.setAction( "refshList" );
            // Neighbour ids come from the positions beside the current one: with three industries,
            // position 1 sends index 0 as labeldownId and index 2 as labelupId, position 0 sends
            // only labelupId and the last position sends only labeldownId.
            if (industryCount==1){
                // A single industry has no neighbours.
            }else if (position==0){
                intent.putExtra( "labelupId", industries.get( position +1).getFitemTypeId() );
            }else if (position==industryCount-1){
                intent.putExtra( "labeldownId",industries.get( position -1).getFitemTypeId() );
            } else {
                intent.putExtra( "labeldownId", industries.get( position -1).getFitemTypeId() );
                intent.putExtra( "labelupId",industries.get( position +1).getFitemTypeId() );
            }
            intent.putExtra( "labelId",industries.get( position ).getFitemTypeId() );
            // The broadcast stays inside the app; whatever registers for "refshList" receives the
            // ids.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast( intent );
            NBSEventTraceEngine.onPageSelectedExit();
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Sends the first industry's id on the first scroll callback while armed, then
            // disarms, so later scrolls send nothing.
            if (needsRefresh){
                Intent intent = new Intent(  );
                intent.setAction( "refshList" );
                intent.putExtra( "labelId",industries.get( 0 ).getFitemTypeId() );
                LocalBroadcastManager.getInstance( getActivity() ).sendBroadcast( intent );
                needsRefresh=false;
            }
            // Asks the pager's parent not to intercept touches on every scroll callback, so the
            // ongoing swipe stays with the pager.
            viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // With no data the current tabs and pages are left as they are.
                if (data != null) {
                    industries = (ArrayList<IitemsBean>) data.getSerializableExtra("SubTypes");
                    // Resets the pager and index before rebuilding, so the new tabs and pages both
                    // start on the first industry.
                    viewPager.setCurrentItem(0);
                    currentIndex = 0;
                    // The first of the new pages loads on the next scroll callback.
                    needsRefresh = true;
                    initTabColumn();
                    initFragments();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    private void loadFollowedIndustries(){
        // 实例化 call 对象
        Call<ArrayList<IitemsBean>> caller = NetLoader.start().getIOffer().getFollowFirstIndustry();
        // 调用 addPendingCall() 登记 call 对象
        addPendingCall(caller);
        // 调用 enqueue() 方法添加异步请求回调。
        caller.enqueue(new HttpResultCallback<ArrayList<IitemsBean>>() {

            @Override
            public void onResponse(Call<ArrayList<IitemsBean>> call, ArrayList<IitemsBean> industries) {
                handleIndustries(call,industries);

            }

            public void handleIndustries(Call<ArrayList<IitemsBean>> call, ArrayList<IitemsBean> industries) {
                // Ensures the field is never null after a response, even when the response is
                // empty.
                if (IndustryTabFragment.this.industries == null){
                    IndustryTabFragment.this.industries = new ArrayList<>();
                }
                // An empty or null list means nothing is followed, so the subscription screen is
                // opened with isFirst and the host activity is finished.
                if (industries != null && industries.size() > 0) {
                    IndustryTabFragment.this.industries = industries;
                    initTabColumn();
                    initFragments();
                }else {
                    Intent business = new Intent(getActivity(),FirstSubscribeVerActivity.class);
                    business.putExtra("isFirst",true);
                    startActivityForResult(business, 1001);

                    getActivity().finish();
                }
            }

            @Override
            public void onTokenError() {
                // Token problems are passed to the session handling of the base class.
                handleTokenError();
            }

            @Override
            public void onFailure(String errorContent) {
                // Network and server failures are shown to the user as a toast; the strip and
                // pager stay as they were.
                showToast(errorContent);
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps an enclosing view from taking over the gesture; returning false still lets the
        // pager handle the event itself.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
