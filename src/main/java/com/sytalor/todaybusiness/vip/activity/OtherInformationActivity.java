/*
 * Shows another user's profile: a list header with avatar, blurred backgrounds, name, company and
 * follow and fan counts, above a paged list of that user's offers. initListeners starts two
 * independent requests: loadUser feeds bindUser and the avatar blurs, and reloadOffers and
 * loadNextPage feed showOffers through loadOffers. Paging state (pageNumber, isFirstPage and the
 * lazily built adapter) is shared by the idle-scroll listener, showOffers and the offer failure
 * handler. The fetched User is shared by the follow toggle, the avatar click and bindUser. Follow
 * and unfollow requests update both follow buttons, the fan count and the local contact store when
 * they succeed.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.BitmapSplitter;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.global.SlideBottomBaseActivity;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.message.activity.ChatActivity;
import com.sytalor.todaybusiness.mycenter.adapter.MyOfferAdapter;
import com.sytalor.todaybusiness.mycenter.activity.BiaoQianActivity;
import com.sytalor.todaybusiness.mycenter.activity.OtherGongSiXaingqingActivity;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.util.ArrayList;

/**
 * Lifecycle callbacks at the end of the class report to the NBS tracing classes before or after
 * calling super. The activity is its own click listener for the views registered in initViews and
 * initData.
 */
@NBSInstrumented
public class OtherInformationActivity extends SlideBottomBaseActivity implements TraceFieldInterface {
    /**
     * Several controls exist twice: one copy in the list header and a "show" copy in the bar that
     * stays visible once the header scrolls away, and both copies are updated together.
     */
    private ImageView smallHeadView, bianxingView, headBgView, headVView, followIconView, followIconShowView, backShowView;
    private LinearLayout otherBackView, myBackLayout, followLayout, messageLayout, showLayout, messageShowLayout;
    private TextView userNameView, followCountView, fansCountView, followTextView, userNameShowView, followTextShowView;
    private RelativeLayout invisLayout;
    private TextView companyView;
    private ListView listView;
    private MyOfferAdapter offerAdapter;
    private View footView;
    private TextView tipTextFirst, tipTextSecond;
    private int pageOffset = 0;
    private String targetUserId, currentUserId;
    private boolean isFollowed = false;
    private User user;
    /**
     * Raw string values copied from the User in bindUser; flags such as vip, black and followsFlag
     * are compared with "Y".
     */
    private String vip, vipEe, userIcon, userAlias, vipEeName, vipEeId, regionName, profile, groupIds, groupNames, black, follow, followsFlag;
    /**
     * Starts from the user's follower count and is changed by one on each successful follow or
     * unfollow.
     */
    private int fansCount;
    private boolean isVip = false, isBlack = false, isCertified = false;
    private LoadingDialog loadingDialog;
    /**
     * Bitmaps kept so bindUser can reuse them: the loaded avatar, the blurred piece of it for the
     * header background, and the blurred full avatar; all three are recycled in onDestroy.
     */
    private Bitmap avatarBitmap, headBgBitmap, bianxingBitmap;

    /**
     * Same "UDID" preferences file is opened again in onClick to set the districtRefresh flag.
     */
    private SharedPreferences udidPrefs;

    private OfferQuery offerQuery = new OfferQuery();

    /**
     * Page requested most recently, starting at 1; pageSize also serves as the "full page" size
     * that the scroll listener and showOffers compare against.
     */
    private Integer pageNumber = 1;
    private Integer pageSize = 20;
    /**
     * Tells showOffers whether to replace the list (true, set by reloadOffers) or append to it
     * (false, set by loadNextPage).
     */
    private boolean isFirstPage = true;

    @Override
    public int getLayoutId() {
        return R.layout.other;
    }

    @Override
    public void initViews() {
        // Id of the user being shown; bindUser later overwrites it with the id returned by the
        // server.
        targetUserId = getIntent().getStringExtra("fuserId");
        udidPrefs = getSharedPreferences("UDID", MODE_PRIVATE);
        // Defaults to an empty string when no id is stored; it is compared with targetUserId so
        // the message buttons do nothing on one's own profile.
        currentUserId = udidPrefs.getString("curUserId", "");

        listView = (ListView) findViewById(R.id.other_listview_context);
        // Header views are found through this inflated view, while the bar and tip views are found
        // on the activity layout.
        View view = View.inflate(this, R.layout.other_list_head, null);
        footView = View.inflate(this, R.layout.user_foot_item, null);
        loadingDialog = new LoadingDialog(this);
        invisLayout = (RelativeLayout) findViewById(R.id.invis);
        backShowView = (ImageView) findViewById(R.id.iv_back_show_other);
        // The header is added before any adapter is set, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(view);
        headBgView = (ImageView) findViewById(R.id.iv_head_bg_small);
        userNameShowView = (TextView) findViewById(R.id.tv_user_name_show);
        messageShowLayout = (LinearLayout) findViewById(R.id.ll_message_show);
        followIconShowView = (ImageView) findViewById(R.id.iv_maybe_guanzhu_show);
        followTextShowView = (TextView) findViewById(R.id.tv_maybe_guanzhu_guanzhu);
        showLayout = (LinearLayout) findViewById(R.id.ll_show);
        tipTextFirst = (TextView) findViewById(R.id.tv_tip1);
        tipTextSecond = (TextView) findViewById(R.id.tv_tip2);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        smallHeadView = (ImageView) view.findViewById(R.id.my_small_head);
        bianxingView = (ImageView) view.findViewById(R.id.iv_bianxing);
        otherBackView = (LinearLayout) view.findViewById(R.id.iv_other_back);
        myBackLayout = (LinearLayout) findViewById(R.id.iv_myself_back);
        headVView = (ImageView) view.findViewById(R.id.other_head_v);
        companyView = (TextView) view.findViewById(R.id.tv_company);
        followCountView = (TextView) view.findViewById(R.id.tv_num_guanzhu);
        fansCountView = (TextView) view.findViewById(R.id.tv_num_fensi);
        followIconView = (ImageView) view.findViewById(R.id.iv_maybe_guanzhu);
        followTextView = (TextView) view.findViewById(R.id.tv_maybe_guanzhu);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        followLayout = (LinearLayout) view.findViewById(R.id.ll_guanzhu);
        view.findViewById(R.id.tv_other_biaoqian).setOnClickListener(this);

        // Only the user id is set on the query, so every offer request is filtered to this user.
        offerQuery.userId = targetUserId;
    }

    @Override
    public void initData() {
        // Relies on the views assigned in initViews; each registered view is routed to onClick by
        // its id.
        otherBackView.setOnClickListener(this);
        myBackLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        companyView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        showLayout.setOnClickListener(this);
        messageShowLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent intent = new Intent(OtherInformationActivity.this, MainDetailedActivity.class);
                // Position 0 is the header view added in initViews, so adapter rows start at
                // position 1 and are read with position - 1.
                if (position > 0) {
                    intent.putExtra("fioId", offerAdapter.getOffer(position - 1).getFioId());
                    ActivityNavigator.startActivityWithSlideAnim(OtherInformationActivity.this, intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getCoreInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Paging continues only while the list holds a non-zero multiple of 20,
                        // meaning the last page came back full. For example, 40 rows asks for page
                        // 3, but 35 rows stops. Before
                        // the first page has come (or when it failed) there is no adapter yet.
                        if (offerAdapter != null && !(offerAdapter.getOffers().size() <= 0)
                                && (offerAdapter.getOffers().size() % pageSize == 0)) {
                            loadNextPage();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // getHitRect fills the rectangle, then getLocalVisibleRect overwrites it and
                // reports whether any part of the company line is on screen; the top bar is hidden
                // while it is visible and shown once it scrolls away.
                Rect rect = new Rect();
                companyView.getHitRect(rect);
                if (companyView.getLocalVisibleRect(rect)) {
                    // 可见
                    invisLayout.setVisibility(View.GONE);
                } else {
                    // 不可见
                    invisLayout.setVisibility(View.VISIBLE);

                }
                // Once the header itself (position 0) has scrolled off, the bar is forced visible
                // whatever the visibility test said.
                if (firstVisibleItem >= 1) {
                    invisLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Passes the fetched User as a Serializable extra; before loadUser has answered this is
        // null.
        smallHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(OtherInformationActivity.this, OtherPersonalEdit.class);
                Bundle bundle = new Bundle();
                intent.putExtra("userid", targetUserId);
                bundle.putSerializable("otherUser", user);
                intent.putExtras(bundle);
                ActivityNavigator.startActivityWithSlideAnim(OtherInformationActivity.this, intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 载入下一页供需
     */
    private void loadNextPage() {

        // pageNumber is advanced before the request is sent. showOffers rolls it back when the
        // page comes back empty, the failure handler when the request fails.
        isFirstPage = false;
        // For example, with 40 rows loaded pageNumber goes from 2 to 3.
        pageNumber++;
        loadOffers(offerQuery.vipEeId, offerQuery.regionName, offerQuery.groupIds, offerQuery.userId, pageNumber, pageSize);

    }

    /**
     * Footer state 0 marks a full page (more may follow) and 1 a short one; footer count 0 hides
     * the footer. For example, a first page of 20 gives state 0, one of 12 gives state 1, and 0
     * rows hides the footer and shows the empty tips.
     */
    private void showOffers(ArrayList<OfferBean> offers) {
        if (isFirstPage) {
            // The adapter is created on the first response only; a later reload reuses it and
            // replaces its offers.
            if (offerAdapter == null) {
                offerAdapter = new MyOfferAdapter(this);
                listView.setAdapter(offerAdapter);
            }
            if (offers.size() == 0) {
                offerAdapter.setFooterCount(0);
            } else {
                if (offers.size() == pageSize) {
                    offerAdapter.setFooterState(0);
                } else {
                    offerAdapter.setFooterState(1);
                }
                offerAdapter.setFooterCount(1);
            }

            offerAdapter.setOffers(offers);
            offerAdapter.notifyDataSetChanged();
            // Checks the merged list size, so the empty tips appear only when the first page
            // brings no rows.
            showEmptyState(offerAdapter.getOffers().size(), 0);

        } else {

            // Later pages are appended to the adapter's offers rather than replacing them.
            if (offers.size() != 0) {
                if (offers.size() == pageSize) {
                    offerAdapter.setFooterState(0);
                } else {
                    offerAdapter.setFooterState(1);
                }
                offerAdapter.getOffers().addAll(offers);
            } else {
                // An empty later page rolls back the increment, e.g. page 3 back to 2; the list
                // still holds a multiple of 20, so the next idle scroll asks for page 3 again.
                pageNumber--;
                offerAdapter.setFooterState(1);
            }
            offerAdapter.setFooterCount(1);
        }
        offerAdapter.notifyDataSetChanged();
    }

    /**
     * Restarts paging from page 1 with replace semantics; it runs once from initListeners.
     */
    private void reloadOffers() {

        isFirstPage = true;
        pageNumber = 1;
        loadOffers(offerQuery.vipEeId, offerQuery.regionName, offerQuery.groupIds, offerQuery.userId, pageNumber, pageSize);

    }

    /**
     * Sets the icon and the two tip texts on every call, then shows all three views when count is
     * 0 and hides them otherwise.
     */
    private void showEmptyState(int count, int mark) {

        backShowView.setBackground(getResources().getDrawable(R.drawable.icon_null_sjs));
        tipTextFirst.setText("暂无商机");
        tipTextSecond.setText("该用户尚未发布商机");

        if (count == 0) {
            backShowView.setVisibility(View.VISIBLE);
            tipTextFirst.setVisibility(View.VISIBLE);
            tipTextSecond.setVisibility(View.VISIBLE);
        } else {
            backShowView.setVisibility(View.GONE);
            tipTextFirst.setVisibility(View.GONE);
            tipTextSecond.setVisibility(View.GONE);
        }
    }

    /**
     * Query values for the offer list. Within this class only userId is ever assigned, in
     * initViews, so the other three are sent as null.
     */
    private class OfferQuery {
        private String vipEeId;
        private String regionName;
        private String groupIds;
        private String userId;
    }

    /**
     * Arguments are passed to getOfferData in the order given; the call is handed to addToCallList
     * of the base class before it is enqueued.
     */
    private void loadOffers(String groupId, String regionName, String groupIds, String userId, int pageNumber,
                            int pageSize) {
        Call<ArrayList<OfferBean>> call = NetLoader.start()
                .getIOffer()
                .getOfferData(groupId, regionName, groupIds, userId, pageNumber, pageSize);
        this.addToCallList(call);
        call.enqueue(new HttpResultCallback<ArrayList<OfferBean>>() {
            @Override
            public void onResponse(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> response) {
                // A successful response goes straight to showOffers, which decides between replace
                // and append from isFirstPage.
                handleOffers(call, response);
            }

            public void handleOffers(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {

                OtherInformationActivity.this.showOffers(offers);
            }

            @Override
            public void onTokenError() {

                // Token errors are handed to the base class and leave the paging state unchanged.
                OtherInformationActivity.this.onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errMsg) {
                OtherInformationActivity.this.onFailErrorProcess(errMsg);
                // A failed later page (pageNumber here is the page this request asked for) undoes
                // the increment from loadNextPage, so the next idle scroll asks for it again.
                if (pageNumber > 1) {
                    OtherInformationActivity.this.pageNumber--;
                }
                // On failure the footer is hidden and the empty tips follow the adapter's count;
                // with no adapter yet (first page failed) nothing is shown.
                if (offerAdapter != null) {
                    offerAdapter.setFooterCount(0);
                    showEmptyState(offerAdapter.getCount(), 0);
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // User details and the first page of offers are requested at the same time, and their
        // responses may arrive in either order.
        loadUser(targetUserId);

        reloadOffers();
    }

    /**
     * 加载用户信息
     *
     * @param fuserId 用户 Id
     */
    private void loadUser(String fuserId) {
        // The loading dialog is dismissed in each of the three callback outcomes below.
        loadingDialog.show();


        Call<User> call = NetLoader.start()
                .getIUser()
                .getUserData(fuserId);
        this.addToCallList(call);
        call.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call<User> call, User response) {
                handleUser(call, response);
            }

            public void handleUser(Call<User> call, User user) {
                loadingDialog.dismiss();
                // Stored so the follow toggle and the avatar click can use it; it stays null if
                // the request fails.
                OtherInformationActivity.this.user = user;
                bindUser(user);
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errMsg) {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onFailErrorProcess(errMsg);

            }
        });
    }


    private void bindUser(User user) {
        // A null user leaves every view as it was.
        if (user != null) {
            userIcon = user.getFuserIcon();
            targetUserId = user.getFuserId();
            userAlias = user.getFuserAlias();
            vipEeName = user.getBusUserVipEEName();
            vipEeId = user.getBusUserVipEE();
            regionName = user.getBusRegionName();
            profile = user.getFprofile();
            groupNames = user.getGroupNames();
            groupIds = user.getGroupIds();
            // A missing follower count is shown as 0; the value is parsed as a decimal integer.
            if (user.getFfollowed() != null) {
                fansCount = Integer.parseInt(user.getFfollowed());
            } else {
                fansCount = 0;
            }
            black = user.getBlack();
            vip = user.getFvip();
            vipEe = user.getFvipEE();
            followsFlag = user.getFfollows();
            // A missing follow count keeps the previous value, and a null value is shown as "0"
            // further down.
            if (user.getFfollow() != null) {
                follow = user.getFfollow();
            }
            if (vip != null && vip.equals("Y")) {
                isVip = true;
            }

            // A cached avatar that has not been recycled is reused and its blurred copies are
            // rebuilt or reused; otherwise the avatar is loaded and both blurs are derived once it
            // arrives.
            if (userIcon != null) {
                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    smallHeadView.setImageBitmap(avatarBitmap);
                    bindSmallAvatar();
                    bindBigAvatar();
                } else {

                    ImageLoader.loadAvatarWithListener(userIcon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                avatarBitmap = loadedImage;
                                smallHeadView.setImageBitmap(avatarBitmap);
                            }
                            bindSmallAvatar();
                            bindBigAvatar();
                        }
                    });
                }
            } else {
                // Without an icon URL both the round avatar and the blurred view show the upload
                // placeholder and no blur is made.
                smallHeadView.setImageResource(R.drawable.icon_upload);
                bianxingView.setImageResource(R.drawable.icon_upload);
            }

            if (black != null && black.equals("Y")) {
                isBlack = true;
            }
            // Only a "Y" value switches both follow buttons to the followed state; otherwise they
            // keep their layout defaults.
            if (followsFlag != null && followsFlag.equals("Y")) {
                followIconView.setImageResource(R.drawable.icon_zzgz6);
                followTextView.setText("已关注");
                followIconShowView.setImageResource(R.drawable.icon_zzgz6);
                followTextShowView.setText("已关注");
                isFollowed = true;
            }
            if (userAlias != null) {
                userNameView.setText(userAlias);
                userNameShowView.setText(userAlias);
            }

            // A company name marks the user as certified, which makes the underlined company line
            // open the company details in onClick; either way the badge is shown, with a different
            // image.
            if (vipEeName != null) {
                isCertified = true;
                headVView.setVisibility(View.VISIBLE);
                headVView.setImageResource(R.drawable.icon_renzhengbig);
                companyView.setText(Html.fromHtml("<u>" + vipEeName + "</u>"));

            } else {

                isCertified = false;
                headVView.setVisibility(View.VISIBLE);
                headVView.setImageResource(R.drawable.icon_renzheng2);

            }

            fansCountView.setText(String.valueOf(fansCount));
            followCountView.setText(follow == null ? "0" : follow);
        }
    }

    /**
     * The background is a blurred piece of the avatar, taken as the element at index 2 of the list
     * BitmapSplitter returns for arguments 1 and 3.
     */
    private void bindBigAvatar() {
        if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
            headBgView.setImageBitmap(headBgBitmap);
        } else {

            final Bitmap sourceBitmap = BitmapSplitter.splitBitmap(avatarBitmap, 1, 3)
                    .get(2).bitmap;

            // The Handler is created on the calling thread, and blurAsync delivers a
            // BitmapDrawable in msg.obj; the source piece is recycled only after its blur has
            // arrived.
            ImageBlurUtils.blurAsync(sourceBitmap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapDrawable bd = (BitmapDrawable) msg.obj;
                    headBgBitmap = bd.getBitmap();
                    headBgView.setImageBitmap(headBgBitmap);
                    sourceBitmap.recycle();
                }
            });
        }
    }

    /**
     * Blurs the full avatar for the header image, reusing an earlier result that has not been
     * recycled.
     */
    private void bindSmallAvatar() {
        if (bianxingBitmap != null && !bianxingBitmap.isRecycled()) {
            bianxingView.setImageBitmap(bianxingBitmap);
        } else {
            ImageBlurUtils.blurAsync(avatarBitmap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapDrawable bd = (BitmapDrawable) msg.obj;
                    bianxingBitmap = bd.getBitmap();
                    bianxingView.setImageBitmap(bianxingBitmap);
                }
            });
        }
    }

    /**
     * BiaoQianActivity answers 2 with the names of this user's labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with data updates groupNames, so the next time the label page opens
        // it gets the updated names.
        if (resultCode == 2 && data != null) {
            groupNames = data.getStringExtra("group_name");
        }
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_other_back:
            case R.id.iv_myself_back:
                // Both back buttons return RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                onBackPressed();
                break;
            case R.id.tv_company:
            case R.id.ll_mingpian:
                // Uncertified users get no company page; the click is ignored.
                if (isCertified) {
                    Intent intent = new Intent(OtherInformationActivity.this, OtherGongSiXaingqingActivity.class);
                    intent.putExtra("busUserVipEE", vipEeId);
                    intent.putExtra("fuserId", targetUserId);
                    ActivityNavigator.startActivityWithSlideAnim(this, intent);
                }
                break;
            case R.id.ll_show:
            case R.id.ll_guanzhu:
                // Until the user details have come (or when they failed) there is no one to follow.
                if (user == null) {
                    break;
                }
                if (isFollowed) {
                    unfollowUser(user);
                } else {
                    followUser(user);

                }
                // The districtRefresh flag is set as soon as the request is sent, whether or not
                // it later succeeds.
                SharedPreferences sp = getSharedPreferences("UDID", MODE_PRIVATE);
                sp.edit().putBoolean("districtRefresh", true).apply();
                break;
            case R.id.tv_other_biaoqian:
                // Request code 2 pairs with onActivityResult, which reads the returned label
                // names.
                startActivityForResult(new Intent(this, BiaoQianActivity.class).putExtra("fuserId", targetUserId)
                        .putExtra("user_groupName", groupNames), 2);
                break;
            case R.id.ll_message_show:
            case R.id.ll_message:
                if (targetUserId.equals(currentUserId)) {
                    break;
                }
                Intent intent = new Intent(OtherInformationActivity.this, ChatActivity.class);
                // Opens the chat with this user's id and alias as the nickname.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("userId", targetUserId)
                        .putExtra("nick", userAlias);
                ActivityNavigator.startActivityWithSlideAnim(this, intent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * 取消关注
     *
     * @param user 被取消关注的用户
     */
    private void unfollowUser(User user) {
        loadingDialog.show();

        Call<HttpResult> call = NetLoader.start()
                .getIUser()
                .unFollow(user.getFuserId());
        this.addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult response) {
                handleResult(call, response);
            }

            // On success both follow buttons switch back to the unfollowed look and the fan count
            // drops by one, e.g. from 5 to 4.
            public void handleResult(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                followIconView.setImageResource(R.drawable.icon_guanzhu6);
                followTextView.setText("关注");
                followIconShowView.setImageResource(R.drawable.icon_guanzhu6);
                followTextShowView.setText("关注");

                fansCount = fansCount - 1;
                fansCountView.setText(String.valueOf(fansCount));

                ToastUtils.show(OtherInformationActivity.this, getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);
                isFollowed = false;
                // Updates the same User object that onClick passed in, which is the activity's
                // stored user.
                user.setFfollows("N");
                // The contact is deleted.
                new UserModel(OtherInformationActivity.this).deleteUser(user.getFuserId());
                // Asks MessageManager to refresh its system message listener after the local
                // contact changed.
                MessageManager.getInstance().refreshSysMsgListener();
            }

            public void onTokenError() {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onTokenErrorProcess();
            }

            public void onFailure(String errMsg) {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onFailErrorProcess(errMsg);
            }

        });
    }

    /**
     * 关注用户
     *
     * @param user 被关注的用户
     */
    private void followUser(User user) {
        loadingDialog.show();

        Call<HttpResult> call = NetLoader.start()
                .getIUser()
                .follow(user.getFuserId());
        this.addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult response) {
                handleResult(call, response);
            }

            // On success both follow buttons switch to the followed look and the fan count rises
            // by one, e.g. from 4 to 5.
            public void handleResult(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                followIconView.setImageResource(R.drawable.icon_zzgz6);
                followTextView.setText("已关注");
                followIconShowView.setImageResource(R.drawable.icon_zzgz6);
                followTextShowView.setText("已关注");

                fansCount = fansCount + 1;
                fansCountView.setText(String.valueOf(fansCount));

                ToastUtils.show(OtherInformationActivity.this,
                        getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);
                isFollowed = true;
                user.setFfollows("Y");
                //关注表添加一行新朋友
                EaseUser easeUser = new EaseUser(user.getFuserId());
                easeUser.setAvatar(user.getFuserIcon());
                easeUser.setBusUserVipEEName(user.getBusUserVipEEName());
                easeUser.setFvipEE(user.getFvipEE());
                easeUser.setFmeFollow("Y");
                easeUser.setNick(user.getFuserAlias());
                // The initial letter is computed before saving so the contact can be grouped by it
                // in the local store.
                EaseCommonUtils.setUserInitialLetter(easeUser);
                new UserModel(OtherInformationActivity.this).saveContact(easeUser);
                MessageManager.getInstance().refreshSysMsgListener();
            }

            public void onTokenError() {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onTokenErrorProcess();
            }

            public void onFailure(String errMsg) {
                loadingDialog.dismiss();
                OtherInformationActivity.this.onFailErrorProcess(errMsg);
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Cached bitmaps are recycled and cleared after the base class has finished destroying the
        // activity.
        super.onDestroy();

        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        if (bianxingBitmap != null) {
            bianxingBitmap.recycle();
            bianxingBitmap = null;
        }
        if (headBgBitmap != null) {
            headBgBitmap.recycle();
            headBgBitmap = null;
        }

    }

    /**
     * A first back press returns RESULT_OK like the on-screen back buttons and consumes the event;
     * held-key repeats and other keys go to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            onBackPressed();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
