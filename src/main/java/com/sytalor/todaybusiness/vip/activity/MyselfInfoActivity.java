/*
 * Shows the signed-in user's own profile: a header with the avatar, two blurred copies of it, the
 * name, a verification tag and a fan count, above one ListView that switches among three adapters
 * for the user's offers, favorites and followers. The user is read from the "userdata.txt" cache
 * or, when that is absent, fetched from the network, and the user id it carries is needed before
 * offers can load. Offers and favorites load 20 items per page, and page 1 of each is also cached
 * on disk, while followers come in a single request. The showingList, showingFavorite and
 * showingFans flags are set together by the tab methods and decide which adapter the click, scroll
 * and resume handlers work on.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ImagePiece;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.BitmapSplitter;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SlideBottomBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.adapter.MyFansAdapter;
import com.sytalor.todaybusiness.mycenter.adapter.MyOfferAdapter;
import com.sytalor.todaybusiness.mycenter.activity.MySetActivity;
import com.sytalor.todaybusiness.opportunity.OfferListAdapter;
import com.sytalor.todaybusiness.view.SelectorImageView;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyselfInfoActivity extends SlideBottomBaseActivity implements TraceFieldInterface {
    /**
     * Page number of the offers tab, starting at 1. refreshOffers resets it, loadNextPage advances
     * it, and the offers handlers step it back after an empty or failed later page.
     */
    private int page = 1;
    /**
     * Created lazily by loadOffers and kept across tab switches.
     */
    private MyOfferAdapter offerAdapter;
    /**
     * Created lazily by showFansTab. requestFollowers expects it to exist.
     */
    private MyFansAdapter fansAdapter;
    /**
     * A full page is 20 items. The response handlers and showOffers/showFavorites also compare
     * page sizes against it to choose the footer and "load more" state.
     */
    private Integer pageSize = 20;

    /**
     * Placeholder image of the empty view. showEmptyView shows or hides it and sets its background
     * for the current tab.
     */
    private ImageView ivBackShow;

    /**
     * Tab controls whose names end in Show belong to the floating bar in the activity layout, and
     * the others belong to the list header. The tab methods always set both sets alike.
     */
    private TextView tvFavoriteShow;

    private TextView tvListShow;

    private TextView tvFansShow;

    private SelectorImageView ivFavoriteShow;
    private SelectorImageView ivListShow;
    private SelectorImageView ivFansShow;

    /**
     * Header views that bindUser fills from the user.
     */
    private ImageView myHead;
    private ImageView myHeadV;
    /**
     * Shows the blurred full avatar built by bindHeadBitmap.
     */
    private ImageView ivMyBianxing;
    private TextView tvMyFname;
    private TextView tvMyFnameShow;
    private TextView tvBiaoqian;
    private LinearLayout lltvBiaoqian;

    /**
     * Shows the blurred lower third of the avatar built by bindHeadBg.
     */
    private ImageView ivHeadBgSmall;

    private TextView tvFans;
    private TextView tvFavorite;
    private TextView tvList;

    private RelativeLayout settingLayout;
    private RelativeLayout settingLayoutShow;
    private LinearLayout headBackLayout;

    /**
     * Floating tab bar. onScroll shows it once the header's tabs leave the screen.
     */
    private RelativeLayout invisLayout;

    private LinearLayout fansLayout;
    private LinearLayout fansLayoutShow;

    private LinearLayout favoriteLayout;

    private LinearLayout listLayout;

    private LinearLayout favoriteLayoutShow;
    private LinearLayout listLayoutShow;

    private SelectorImageView ivFans;
    private SelectorImageView ivFavorite;
    private SelectorImageView ivList;

    /**
     * After any tab method runs, exactly one of the three flags is true.
     */
    private boolean showingFans = false;
    private boolean showingFavorite = false;
    /**
     * The offers tab is the default. This must match the selected tab state set at the end of
     * initViews.
     */
    private boolean showingList = true;

    private ListView listView;
    private LinearLayout llMyselfBack;
    private LinearLayout llMyselfHeadBack;
    private View percentHeadView;
    private LoadingDialog loadingDialog;
    /**
     * When set, loadOffers, loadFavorites and requestFollowers do not show the disk cache before
     * the network answer arrives.
     */
    private boolean skipCache = false;
    /**
     * While set, onResume does not reload anything, and a cached user also refreshes the offers.
     * Opening the profile editor or settings clears it, so returning from them triggers a full
     * reload.
     */
    private boolean pendingRefresh = false;

    /**
     * Fields of the last bound user. On the next bind, fuserIcon is also compared with the new
     * icon to tell whether the kept bitmaps still match.
     */
    private String fuserIcon;
    private String fuserAlias;
    private String busUserVipEEName;
    private String fprofile;
    private String fvip;
    private String ffollowed;

    /**
     * Set from the user in bindUser. This class only stores them.
     */
    String fvipEE = "";
    String busUserVipEE = "";

    /**
     * Created lazily by loadFavorites. Its page counter is favoritePage, which refreshFavorites
     * resets to 1.
     */
    private OfferListAdapter favoriteAdapter;
    private int favoritePage;

    /**
     * Needed by refreshOffers, which returns without loading anything until bindUser has set it.
     */
    private String userId;
    /**
     * The avatar and its two blurred forms. They are kept across binds while the icon is unchanged
     * and are recycled in onDestroy.
     */
    private Bitmap headBitmap, bianxingBitmap, headBgBitmap;

    /**
     * Two tip lines of the empty view, filled per tab by showEmptyView.
     */
    private TextView tvTip2;
    private TextView tvTip1;
    protected boolean flagA = false;

    @Override
    public int getLayoutId() {
        return R.layout.myself_activity;
    }

    @Override
    public void initViews() {
        invisLayout = (RelativeLayout) findViewById(R.id.invis);
        listView = (ListView) findViewById(R.id.me_listview_context);
        loadingDialog = new LoadingDialog(this);

        // The header is inflated without a parent so it can be handed to addHeaderView. It then
        // takes list position 0, which the item click handler skips.
        View view = View.inflate(this, R.layout.head_view, null);
        llMyselfBack = (LinearLayout) findViewById(R.id.iv_myself_back);
        llMyselfHeadBack = (LinearLayout) view.findViewById(R.id.iv_myself_head_back);

        ivBackShow = (ImageView) findViewById(R.id.iv_back_show);
        // The header is added before any adapter is set, which older Android versions require.
        listView.addHeaderView(view);

        // This is the same view as llMyselfHeadBack, since both are found by the same id, and
        // onClick treats it as a back control.
        headBackLayout = (LinearLayout) view.findViewById(R.id.iv_myself_head_back);
        ivHeadBgSmall = (ImageView) findViewById(R.id.iv_head_bg_small);
        settingLayout = (RelativeLayout) view.findViewById(R.id.iv_setting);

        fansLayout = (LinearLayout) view.findViewById(R.id.ll_fensi);
        lltvBiaoqian = (LinearLayout) view.findViewById(R.id.lltv_biaoqian);

        favoriteLayout = (LinearLayout) view.findViewById(R.id.ll_shouchang);

        listLayout = (LinearLayout) view.findViewById(R.id.ll_liebiao);

        tvFans = (TextView) view.findViewById(R.id.tv_fensi);
        tvFavorite = (TextView) view.findViewById(R.id.tv_sc);
        tvList = (TextView) view.findViewById(R.id.tv_liebiao);

        ivList = (SelectorImageView) view.findViewById(R.id.iv_liebiao);
        ivFavorite = (SelectorImageView) view.findViewById(R.id.iv_sc);
        ivFans = (SelectorImageView) view.findViewById(R.id.iv_fensi);

        percentHeadView = view.findViewById(R.id.percent_head_view);
        percentHeadView.setVisibility(View.GONE);
        tvTip1 = (TextView) findViewById(R.id.tv_tip1);
        tvTip2 = (TextView) findViewById(R.id.tv_tip2);

        tvFansShow = (TextView) findViewById(R.id.tv_fensi_show);
        tvFavoriteShow = (TextView) findViewById(R.id.tv_sc_show);
        tvListShow = (TextView) findViewById(R.id.tv_liebiao_show);

        ivListShow = (SelectorImageView) findViewById(R.id.iv_liebiao_show);
        ivFavoriteShow = (SelectorImageView) findViewById(R.id.iv_sc_show);
        ivFansShow = (SelectorImageView) findViewById(R.id.iv_fensi_show);

        myHead = (ImageView) view.findViewById(R.id.my_head);
        tvMyFname = (TextView) view.findViewById(R.id.tv_my_fname);

        tvBiaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
        // Underlines the verification tag. onScroll also watches this view to decide when the
        // floating bar appears.
        tvBiaoqian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        myHeadV = (ImageView) view.findViewById(R.id.my_head_v);
        ivMyBianxing = (ImageView) view.findViewById(R.id.iv_my_bianxing);

        settingLayoutShow = (RelativeLayout) findViewById(R.id.iv_setting_show);
        fansLayoutShow = (LinearLayout) findViewById(R.id.ll_fensi_show);
        tvMyFnameShow = (TextView) findViewById(R.id.tv_my_fname_show);
        favoriteLayoutShow = (LinearLayout) findViewById(R.id.ll_shouchang_show);
        listLayoutShow = (LinearLayout) findViewById(R.id.ll_liebiao_show);

        // Marks the offers tab as selected in both bars, to match showingList starting as true.
        tvListShow.setSelected(true);
        ivListShow.toggle(true);
        tvList.setSelected(true);
        ivList.toggle(true);

    }

    @Override
    public void initData() {
        settingLayoutShow.setOnClickListener(this);
        fansLayoutShow.setOnClickListener(this);
        tvMyFnameShow.setOnClickListener(this);
        favoriteLayoutShow.setOnClickListener(this);
        listLayoutShow.setOnClickListener(this);

        settingLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        myHead.setOnClickListener(this);
        lltvBiaoqian.setOnClickListener(this);
        llMyselfBack.setOnClickListener(this);
        llMyselfHeadBack.setOnClickListener(this);


        // Opens the tapped row according to the current tab. An offer or a favorite opens its
        // detail screen by fioId, and a fan opens that user's profile with their id and follow
        // state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);

                // position 0 is the header view
                if (showingList) {
                    Intent intent = new Intent(MyselfInfoActivity.this, MainDetailedActivity.class);

                    // Because of the header, list position 3 reads adapter index 2. A tap on the
                    // header row opens nothing.
                    if (position > 0) {
                        OfferBean offerBean = offerAdapter.getOffers().get(position - 1);
                        intent.putExtra("fioId", offerBean.getFioId());
                        ActivityNavigator.startActivityWithSlideAnim(MyselfInfoActivity.this, intent);
                    }

                }

                if (showingFavorite) {
                    if (position > 0) {
                        Intent intent = new Intent(MyselfInfoActivity.this, MainDetailedActivity.class);
                        OfferBean offerBean = favoriteAdapter.getOffers().get(position - 1);
                        intent.putExtra("fioId", offerBean.getFioId());
                        ActivityNavigator.startActivityWithSlideAnim(MyselfInfoActivity.this, intent);
                    }

                }

                if (showingFans) {
                    if (position > 0) {
                        Intent intent = new Intent(MyselfInfoActivity.this, OtherInformationActivity.class);
                        MyFansBean fansBean = fansAdapter.getFans().get(position - 1);
                        intent.putExtra("fuserId", fansBean.getFuserId());
                        intent.putExtra("ffollow", fansBean.getFfollow());
                        ActivityNavigator.startActivityWithSlideAnim(MyselfInfoActivity.this, intent);
                    }

                }

                NBSEventTraceEngine.onItemClickExit();
            }
        });


        // Paging and the visibility of the floating bar are both driven from this listener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getCoreInstance(), true, true) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Paging is checked only when scrolling stops. For example, with 40 offers
                    // shown, 40 % 20 is 0, so loadNextPage moves from page 2 to page 3. With 35
                    // offers the last page was short, and nothing more is requested.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // load the next page only when the last one was full
                        if (favoriteAdapter != null && favoriteAdapter.getOffers().size() > 0 && favoriteAdapter.getOffers().size() % pageSize == 0 && showingFavorite) {
                            loadNextPage();
                        }

                        if (offerAdapter.getOffers().size() > 0 && offerAdapter.getOffers().size() % pageSize == 0 && showingList) {
                            loadNextPage();
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // show the floating tab bar once the header's tag text scrolls out of view
                Rect r = new Rect();
                tvBiaoqian.getHitRect(r);
                boolean contain = tvBiaoqian.getLocalVisibleRect(r);
                if (contain) {
                    invisLayout.setVisibility(View.GONE);
                } else {
                    invisLayout.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItem >= 1) {
                    invisLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void initListeners() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Reads the user that fetchUserInfo saved. On a cache hit the header is bound at once and
        // no request is made.
        User user = (User) Cache2.getObjectFromSD(this,"userdata.txt");
        if (user != null) {
            bindUser(user);
            if (pendingRefresh) {
                refreshOffers();
            }
        } else {
            fetchUserInfo();
        }
    }

    private void fetchUserInfo() {
        // Every outcome handled in the callback dismisses this dialog.
        loadingDialog.show();
        Call<User> call = NetLoader.start().getIUser().getUserData(null);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call<User> o, User user) {
                handleUser(o, user);
            }

            public void handleUser(Call<User> call, User user) {
                loadingDialog.dismiss();
                // A null body shows a data parsing error toast and leaves the header as it was.
                if (user == null) {
                    ToastUtils.show(MyselfInfoActivity.this, "解析数据异常", Toast.LENGTH_SHORT);
                } else {
                    // The cache is written before binding, so the next loadUserInfo finds it and
                    // skips the request. My offers wait for my id, which comes with the user.
                    Cache2.saveObject2SD(MyselfInfoActivity.this, "userdata.txt",user);
                    bindUser(user);
                    // Only the offers tab needs the id here. Favorites pass no user id, and
                    // followers use a separate call.
                    if (showingList) {
                        refreshOffers();
                    }
                }
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                onFailErrorProcess(msg);
            }
        });
    }

    private void bindUser(User user) {
        // Null is ignored. Otherwise every stored field is overwritten and the header views are
        // filled. The avatar may load asynchronously, and its blurred forms are built only once
        // the avatar bitmap is in place.
        if (user != null) {

            // A changed icon (from the profile editor) drops the bitmaps made from the old one.
            if (fuserIcon != null && !fuserIcon.equals(user.getFuserIcon())) {
                headBitmap = null;
                bianxingBitmap = null;
                headBgBitmap = null;
            }
            fuserIcon = user.getFuserIcon();
            fuserAlias = user.getFuserAlias();
            busUserVipEEName = user.getBusUserVipEEName();
            fprofile = user.getFprofile();
            fvip = user.getFvip();
            ffollowed = user.getFfollowed();
            userId = user.getFuserId();
            fvipEE = user.getFvipEE();
            busUserVipEE = user.getBusUserVipEE();

            // With a company name, the large verified badge and the name are shown. Without one,
            // the tag says the user is not company-verified and a different badge is shown. The
            // badge view is visible in both cases.
            if (busUserVipEEName != null) {
                myHeadV.setVisibility(View.VISIBLE);
                myHeadV.setImageResource(R.drawable.icon_renzhengbig);
                tvBiaoqian.setText(busUserVipEEName);
            } else {
                tvBiaoqian.setText("未企业认证");
                myHeadV.setVisibility(View.VISIBLE);
                myHeadV.setImageResource(R.drawable.icon_renzheng2);
            }

            if (fuserIcon != null) {

                // An avatar that is still valid from an earlier bind of the same icon is reused,
                // so onResume does not download it again.
                if (headBitmap != null && !headBitmap.isRecycled()) {
                    myHead.setImageBitmap(headBitmap);
                    bindHeadBitmap();
                    bindHeadBg();
                } else {
                    // The blurred forms need the avatar bitmap, so they are built in the load
                    // callback rather than right after this call.
                    ImageLoader.loadAvatarWithListener(fuserIcon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                headBitmap = loadedImage;
                                myHead.setImageBitmap(headBitmap);
                            }
                            bindHeadBitmap();
                            bindHeadBg();
                        }
                    });
                }


            } else {
                // With no icon, both avatar views show the upload prompt, and the header
                // background image is not changed.
                myHead.setImageResource(R.drawable.icon_upload);
                ivMyBianxing.setImageResource(R.drawable.icon_upload);
            }

            if (fuserAlias != null) {
                tvMyFname.setText(fuserAlias);
                tvMyFnameShow.setText(fuserAlias);
            }

            // Shows the follower count from the user. When the fans tab loads, showEmptyView
            // replaces this text with the size of the fan list.
            if (ffollowed != null) {
                tvFans.setText("粉丝(" + ffollowed + ")");
                tvFansShow.setText("粉丝(" + ffollowed + ")");
            }

        }
    }

    /**
     * The blurred background is kept in headBgBitmap and reused until onDestroy recycles it or the
     * icon changes.
     */
    private void bindHeadBg() {
        // A live blur from an earlier bind is reused as it is.
        if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
            ivHeadBgSmall.setImageBitmap(headBgBitmap);
        } else {
            // the background uses the blurred bottom third of the avatar
            final Bitmap src = headBitmap;
            // For example, with parts set to 3, splitBitmap returns three pieces, and index 2, the
            // last one, is blurred.
            final int parts = 3;
            List<ImagePiece> pieces = BitmapSplitter.splitBitmap(src, 1, parts);
            final Bitmap pieceBitmap = pieces.get(parts - 1).bitmap;
            // A Handler created without a Looper is bound to the calling thread. The blurred
            // drawable arrives as msg.obj.
            ImageBlurUtils.blurAsync(pieceBitmap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapDrawable blurredSecond = (BitmapDrawable) msg.obj;
                    headBgBitmap = blurredSecond.getBitmap();
                    ivHeadBgSmall.setImageBitmap(headBgBitmap);
                    // The piece served only as input to the blur, so it is recycled once the
                    // result is shown.
                    pieceBitmap.recycle();
                }
            });
        }

    }

    /**
     * Builds the blurred avatar for ivMyBianxing once and reuses it on later binds of the same
     * icon.
     */
    private void bindHeadBitmap() {

        if (bianxingBitmap != null && !bianxingBitmap.isRecycled()) {
            ivMyBianxing.setImageBitmap(bianxingBitmap);
        } else {
            // The result arrives as a BitmapDrawable in msg.obj, on the thread that created this
            // Handler.
            ImageBlurUtils.blurAsync(headBitmap, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapDrawable blurredSecond = (BitmapDrawable) msg.obj;
                    bianxingBitmap = blurredSecond.getBitmap();
                    ivMyBianxing.setImageBitmap(bianxingBitmap);
                }
            });
        }
    }


    /**
     * Switches the list to the offers adapter and, unless skipCache is set, shows the cached page
     * 1 at once. It then requests the same page. A network page 1 replaces the cached list through
     * showOffers.
     */
    private void loadOffers(final String fpuserId,final String fcateFilter,final String floc,final String fuserId,final int page,final int records) {
        if (offerAdapter == null) {
            offerAdapter = new MyOfferAdapter(this);
        }
        listView.setAdapter(offerAdapter);

        if (!skipCache) {
            loadCachedOffers(page);
        }
        requestOffers(fpuserId,fcateFilter,floc,fuserId,page,records);
    }

    /**
     * The page counter is advanced before the request. The handlers step it back when the page
     * comes back empty or fails, so the next scroll asks for the same page again.
     */
    private void loadNextPage() {
        // For example, offers at page 2 move to page 3, which is requested for userId with 20
        // records.
        if (showingList) {
            page++;
            requestOffers(null,null,null,userId,page,pageSize);
        }

        // Favorites use their own counter, the meFavorite filter and no user id.
        if (showingFavorite) {
            favoritePage++;
            requestFavorites(null,"meFavorite",null,null,favoritePage,pageSize);
        }
    }

    /**
     * Results go through handleOffers: page 1 replaces the list and the cache, and later pages are
     * appended. The page parameter is the value captured when the call was made, while
     * MyselfInfoActivity.this.page is the shared counter that is stepped back here.
     */
    private void requestOffers(final String fpuserId,final String fcateFilter,final String floc,final String fuserId,final int page,final int records) {
        Call<ArrayList<OfferBean>> call = NetLoader.start().getIOffer().getOfferData(fpuserId,fcateFilter,floc,fuserId,page,records);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<ArrayList<OfferBean>>() {
            @Override
            public void onResponse(Call<ArrayList<OfferBean>> o, ArrayList<OfferBean> offers) {
                handleOffers(o, offers);
            }

            public void handleOffers(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {
                // A null result is ignored, as in the favorites handler.
                if (offers == null) {
                    return;
                }
                if (page == 1) {
                    showOffers(offers);
                    Cache2.saveObject2SD(MyselfInfoActivity.this, "myoffer.txt", offers);
                } else {
                    // For example, if page 3 returns nothing, the counter drops to 2 and the
                    // footer shows state 1. The list itself is unchanged.
                    if (offers.size() == 0) {
                        MyselfInfoActivity.this.page--;
                        offerAdapter.setFooterState(1);
                    } else {
                        // A full page of 20 keeps footer state 0 because more may follow. A
                        // shorter page sets state 1.
                        if (offers.size() == pageSize) {
                            offerAdapter.setFooterState(0);
                        } else {
                            offerAdapter.setFooterState(1);
                        }
                        offerAdapter.getOffers().addAll(offers);
                    }
                    // After any later page, one footer row stays in the list.
                    offerAdapter.setFooterCount(1);
                    offerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTokenError() {
                // Only a first page updates the empty view, using whatever the adapter already
                // holds.
                if (page == 1) {
                    showEmptyView(offerAdapter.getOffers().size(),1);
                }
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String msg) {
                // A failed later page steps the counter back, so the next scroll asks for it again.
                if (page != 1) {
                    MyselfInfoActivity.this.page--;
                }
                onFailErrorProcess(msg);
            }
        });
    }

    /**
     * Only page 1 is cached. A missing or empty cache leaves the list as it is.
     */
    private void loadCachedOffers(int page) {
        if (page == 1) {
            ArrayList<OfferBean> offers = (ArrayList<OfferBean>) Cache2.getObjectFromSD(this, "myoffer.txt");
            if (offers != null && !offers.isEmpty()) {
                showOffers(offers);
            }
        }
    }


    /**
     * Same paging as requestOffers but for the favorites adapter. The page 1 cache is
     * "myshoucang.txt", and the shared counter is favoritePage.
     */
    private void requestFavorites(final String fpuserId,final String fcateFilter,final String floc,final String fuserId,final int page,final int records) {
        Call<ArrayList<OfferBean>> call = NetLoader.start().getIOffer().getOfferData(fpuserId,fcateFilter,floc,fuserId,page,records);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<ArrayList<OfferBean>>() {
            @Override
            public void onResponse(Call<ArrayList<OfferBean>> o, ArrayList<OfferBean> favorites) {
                handleFavorites(o, favorites);
            }

            public void handleFavorites(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> favorites) {
                if (favorites != null) {
                    if (page == 1) {
                        showFavorites(favorites);
                        Cache2.saveObject2SD(MyselfInfoActivity.this, "myshoucang.txt", favorites);
                    } else {
                        if (favorites.size() == 0) {
                            // The guard keeps the counter from dropping below 1. For example, if
                            // page 4 returns nothing, the counter goes back to 3 and footer type 1
                            // is shown.
                            if (favoritePage > 1) favoritePage--;
                            favoriteAdapter.setFooterType(1);
                        } else {
                            if (favorites.size() == pageSize) {
                                favoriteAdapter.setFooterType(0);
                            } else {
                                favoriteAdapter.setFooterType(1);
                            }
                            favoriteAdapter.getOffers().addAll(favorites);
                        }
                        // After any later page, one extra row, the footer, stays in the list.
                        favoriteAdapter.setExtraCount(1);
                        favoriteAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onTokenError() {
                // Token errors leave the favorites counter and the list as they are.
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String msg) {
                // Unlike the offers request, a failure here does not call onFailErrorProcess: it
                // updates the empty view for the first page and steps a later page back.
                if (page == 1) {
                    showEmptyView(favoriteAdapter.getOffers().size(), 2);
                } else if (favoritePage > 1) {
                    favoritePage--;
                }
            }
        });
    }

    /**
     * Favorites counterpart of loadCachedOffers, reading the favorites cache file.
     */
    private void loadCachedFavorites(int page) {
        if (page == 1) {
            ArrayList<OfferBean> offers = (ArrayList<OfferBean>) Cache2.getObjectFromSD(this, "myshoucang.txt");
            if (offers != null && !offers.isEmpty()) {
                showFavorites(offers);
            }
        }
    }

    /**
     * Replaces the offers with a first page and sets the footer: no footer row for an empty page,
     * state 0 for a full page of 20, and state 1 for a shorter one. For example, 7 offers give
     * state 1 with one footer row. The empty view then follows the new count.
     */
    private void showOffers(ArrayList<OfferBean> offers) {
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
        showEmptyView(offerAdapter.getOffers().size(), 1);
    }

    /**
     * Favorites counterpart of showOffers, using setFooterType and setExtraCount. An empty list
     * removes the extra row and shows the favorites placeholder.
     */
    private void showFavorites(ArrayList<OfferBean> favorites) {
        if (favorites.size() == 0) {
            favoriteAdapter.setExtraCount(0);
        } else {
            if (favorites.size() == pageSize) {
                favoriteAdapter.setFooterType(0);
            } else {
                favoriteAdapter.setFooterType(1);
            }
            favoriteAdapter.setExtraCount(1);
        }

        favoriteAdapter.setOffers(favorites);
        favoriteAdapter.notifyDataSetChanged();

        showEmptyView(favoriteAdapter.getOffers().size(), 2);
    }

    /**
     * Followers are not paged. Cached fans are shown first unless skipCache is set, then one
     * request replaces both the list and the cache. showFansTab creates fansAdapter before the
     * first call, and onResume calls this only while showingFans is set.
     */
    private void requestFollowers() {
        ArrayList<MyFansBean> myFansBeanArrayList = (ArrayList<MyFansBean>) Cache2.getObjectFromSD(MyselfInfoActivity.this, "myfans.txt");
        if (myFansBeanArrayList != null&&!skipCache) {
            fansAdapter.setFans(myFansBeanArrayList);
            fansAdapter.notifyDataSetChanged();
        }

        loadingDialog.show();
        Call<ArrayList<MyFansBean>> call = NetLoader.start().getIUser().getFollowMe();
        addToCallList(call);

        call.enqueue(new HttpResultCallback<ArrayList<MyFansBean>>() {
            @Override
            public void onResponse(Call<ArrayList<MyFansBean>> o, ArrayList<MyFansBean> fans) {
                handleFans(o, fans);
            }

            public void handleFans(Call<ArrayList<MyFansBean>> call, ArrayList<MyFansBean> fans) {
                loadingDialog.dismiss();
                // The response is cached before it is displayed, so the next requestFollowers can
                // show it first.
                Cache2.saveObject2SD(MyselfInfoActivity.this,"myfans.txt",fans);
                fansAdapter.setFans(fans);
                fansAdapter.notifyDataSetChanged();
                // Type 3 also writes the loaded count into both fan labels.
                showEmptyView(fansAdapter.getCount(), 3);
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                onFailErrorProcess(msg);
                // After a failure, the placeholder and the fan count follow whatever the adapter
                // already holds, such as fans from the cache.
                showEmptyView(fansAdapter.getCount(), 3);
            }
        });

    }


    /**
     * Restarts the offers tab at page 1. That page replaces the list and the "myoffer.txt" cache.
     * Without my id yet (the user is still loading) it waits for fetchUserInfo to call it.
     */
    private void refreshOffers() {
        if (userId == null) {
            return;
        }
        page = 1;
        loadOffers(null,null,null,userId,page,pageSize);
    }

    /**
     * Restarts favorites at page 1 with the meFavorite filter. That page replaces the list and the
     * "myshoucang.txt" cache.
     */
    private void refreshFavorites() {
        favoritePage = 1;

        loadFavorites(null,"meFavorite",null,null,favoritePage,pageSize);
    }

    /**
     * Switches the list to the favorites adapter, shows the cached page 1 unless skipCache is set,
     * then requests the page.
     */
    private void loadFavorites(final String fpuserId,final String fcateFilter,final String floc,final String fuserId,final int page,final int records) {
        if (favoriteAdapter == null) {
            favoriteAdapter = new OfferListAdapter(this);
        }
        listView.setAdapter(favoriteAdapter);
        if (!skipCache) {
            loadCachedFavorites(page);
        }

        requestFavorites(fpuserId,fcateFilter,floc,fuserId,page,records);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!pendingRefresh) {
            loadUserInfo();

            // With a cached user, userId is already set and refreshOffers loads here. Without one,
            // refreshOffers returns early, and fetchUserInfo loads the offers once the user
            // arrives.
            if (showingList) {
                refreshOffers();
            }
            if (showingFans) {
                requestFollowers();
            }
            if (showingFavorite) {
                refreshFavorites();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tracing enter and exit calls wrap the click handling.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_myself_head_back:
            case R.id.iv_myself_back:
                onBackPressed();
                break;
            case R.id.my_head:
                pendingRefresh = false;
                Intent intent = new Intent(this, MyInformationActivity.class);
                ActivityNavigator.startActivityWithSlideAnim(this, intent);
                break;
            case R.id.ll_liebiao:
            case R.id.ll_liebiao_show:
                ivBackShow.setVisibility(View.GONE);
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                showListTab();
                break;
            case R.id.ll_shouchang:
            case R.id.ll_shouchang_show:
                ivBackShow.setVisibility(View.GONE);
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                showFavoriteTab();
                break;
            case R.id.ll_fensi:
            case R.id.ll_fensi_show:
                ivBackShow.setVisibility(View.GONE);
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                showFansTab();
                break;
            case R.id.iv_setting:
            case R.id.iv_setting_show:
                Intent intent2 = new Intent(MyselfInfoActivity.this, MySetActivity.class);
                ActivityNavigator.startActivityWithSlideAnim(this, intent2);

                pendingRefresh = false;
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Selects the fans tab in both bars, puts the fans adapter in the list and requests followers.
     * It then sets the flags so that only the fans branches of the other handlers run.
     */
    private void showFansTab() {
        tvFavorite.setSelected(false);
        ivFavorite.toggle(false);
        tvList.setSelected(false);
        ivList.toggle(false);
        tvFans.setSelected(true);
        ivFans.toggle(true);

        tvFavoriteShow.setSelected(false);
        ivFavoriteShow.toggle(false);
        tvListShow.setSelected(false);
        ivListShow.toggle(false);
        tvFansShow.setSelected(true);
        ivFansShow.toggle(true);

        if (fansAdapter == null) {
            fansAdapter = new MyFansAdapter(MyselfInfoActivity.this);
        }
        listView.setAdapter(fansAdapter);
        requestFollowers();

        showingFans = true;
        showingList = false;
        showingFavorite = false;
    }

    /**
     * Selects the favorites tab in both bars and restarts favorites at page 1. loadFavorites puts
     * the favorites adapter in the list.
     */
    private void showFavoriteTab() {
        tvFavorite.setSelected(true);
        ivFavorite.toggle(true);
        tvList.setSelected(false);
        ivList.toggle(false);
        tvFans.setSelected(false);
        ivFans.toggle(false);

        tvFavoriteShow.setSelected(true);
        ivFavoriteShow.toggle(true);
        tvListShow.setSelected(false);
        ivListShow.toggle(false);
        tvFansShow.setSelected(false);
        ivFansShow.toggle(false);

        refreshFavorites();

        showingFans = false;
        showingList = false;
        showingFavorite = true;
    }

    /**
     * Selects the offers tab in both bars and restarts offers at page 1. The restart does nothing
     * while userId is still unknown.
     */
    private void showListTab() {
        tvFavorite.setSelected(false);
        ivFavorite.toggle(false);
        tvList.setSelected(true);
        ivList.toggle(true);
        tvFans.setSelected(false);
        ivFans.toggle(false);

        tvFavoriteShow.setSelected(false);
        ivFavoriteShow.toggle(false);
        tvListShow.setSelected(true);
        ivListShow.toggle(true);
        tvFansShow.setSelected(false);
        ivFansShow.toggle(false);

        refreshOffers();

        showingFans = false;
        showingList = true;
        showingFavorite = false;
    }

    /**
     * Shows the placeholder image and both tips when count is 0 and hides them otherwise, then
     * sets the image and texts for showType: 1 for offers, 2 for favorites, 3 for fans. Only type
     * 3 also writes count into both fan labels, and any other value changes no texts.
     */
    private void showEmptyView(int count, int showType) {

        if (count == 0) {
            ivBackShow.setVisibility(View.VISIBLE);
            tvTip1.setVisibility(View.VISIBLE);
            tvTip2.setVisibility(View.VISIBLE);
        } else {
            ivBackShow.setVisibility(View.GONE);
            tvTip1.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
        }

        switch (showType) {
            case 1:
                ivBackShow.setBackground(getResources().getDrawable(R.drawable.icon_null_sjs));
                tvTip1.setText("暂无发布");
                tvTip2.setText("您可以点击正下方+发布信息");
                break;
            case 2:
                ivBackShow.setBackground(getResources().getDrawable(R.drawable.icon_null_collection));
                tvTip1.setText("暂无收藏");
                tvTip2.setText("您可以收藏您感兴趣的供求信息");
                break;
            case 3:
                ivBackShow.setBackground(getResources().getDrawable(R.drawable.icon_null_fans));
                tvTip1.setText("暂无粉丝");
                tvTip2.setText("您可以通过发布供求信息让更多的人关注你");
                tvFansShow.setText("粉丝("+count+")");
                tvFans.setText("粉丝("+count+")");
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headBitmap != null) {
            headBitmap.recycle();
            headBitmap = null;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
