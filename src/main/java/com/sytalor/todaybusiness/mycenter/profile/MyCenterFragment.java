/*
 * Runs the signed-in user's profile screen: a ListView whose header shows the avatar, name,
 * verification tag and three tabs (own offers, favorites, fans), and a pinned copy of the tab bar
 * and name that appears once the header scrolls away. onViewCreated binds views and listeners,
 * then loadUser shows the user from a cache file or fetches it, and showUser fills both bars and
 * starts the avatar load, from which two blurred bitmaps are built asynchronously. Each tab swaps
 * the list adapter, sets one of the three showing flags and fetches its data. Offers and favorites
 * are paged: loadMore raises a page counter when the list stops at its bottom, and the response
 * handlers either append rows or step the counter back. The refreshPending flag decides whether
 * onResume refetches, and first pages and fans are written to cache files that the cache loaders
 * read back.
 */
package com.sytalor.todaybusiness.mycenter.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.BitmapSplitter;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.adapter.MyFansAdapter;
import com.sytalor.todaybusiness.mycenter.adapter.MyOfferAdapter;
import com.sytalor.todaybusiness.mycenter.activity.MySetActivity;
import com.sytalor.todaybusiness.opportunity.OfferListAdapter;
import com.sytalor.todaybusiness.view.SelectorImageView;
import com.sytalor.todaybusiness.vip.activity.MyInformationActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

import java.util.ArrayList;

@NBSInstrumented
public class MyCenterFragment extends SessionFragment implements View.OnClickListener {
    /**
     * Fields from here to listLayout are looked up in the list header that bindViews inflates, so
     * they scroll with the list; the fields whose names contain Show come from the fragment's own
     * layout, and every tab switch updates both sets.
     */
    private RelativeLayout settingLayout;
    private LinearLayout tagLayout;
    private ImageView avatarView;
    private TextView nameText;
    private TextView tagText;
    private ImageView verifiedBadge;
    private TextView fansCountText;
    private TextView favoriteText;
    private SelectorImageView favoriteIcon;
    private TextView listText;
    private SelectorImageView fansIcon;
    private SelectorImageView listIcon;
    private ImageView shapeView;
    private LinearLayout fansLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout listLayout;
    private String searchText = "";
    private TextView tipText;
    private TextView tipSubText;
    private RelativeLayout stickyHeader;
    private ListView contentList;
    private MyOfferAdapter offerAdapter;
    private boolean isVip = false;
    private boolean isVerified = false;
    /**
     * Pages are 1-based. A page of exactly pageSize offers means more may follow.
     */
    private Integer offerPage = 1;
    /**
     * Sent as the page size with both the offers and favorites requests; the response handlers
     * compare each page's size with it to pick the footer state.
     */
    private Integer pageSize = 20;
    private ImageView smallBgView;
    private ImageView backgroundShowView;
    private RelativeLayout settingShowLayout;
    private LinearLayout fansShowLayout;
    private SelectorImageView fansShowIcon;
    private TextView fansShowText;
    private TextView favoriteShowText;
    private TextView listShowText;
    private LinearLayout tipLayout;
    private SelectorImageView favoriteShowIcon;
    private SelectorImageView listShowIcon;
    /**
     * Each tab switch sets exactly one of these three to true; the item click handler, the scroll
     * handler and onResume branch on them. Offers is the starting tab, matching the selection
     * bindViews sets.
     */
    private boolean showingFans = false;
    private boolean showingFavorites = false;
    private boolean showingOffers = true;
    private String userAlias;
    private String vipEEName;
    private String profile;
    private String vipFlag;
    private String followedCount;
    private String iconUrl;
    private boolean skipCache = false;
    /**
     * True from onViewCreated until the fragment is hidden or shown or the settings or profile
     * screen is opened; while it is true, onResume does not refetch.
     */
    private boolean refreshPending;
    private TextView nameShowText;
    private MyFansAdapter fansAdapter;
    private OfferListAdapter favoriteAdapter;
    protected boolean pendingLoad = false;
    /**
     * shapeBitmap is the blur of the whole avatar and headerBlurBitmap the blur of one third of
     * it; both are produced by blurAsync and handed back through a Handler.
     */
    private Bitmap avatarBitmap;
    private Bitmap shapeBitmap;
    private Bitmap headerBlurBitmap;
    private View extraView;
    private LoadingDialog dialog;
    private LinearLayout favoriteShowLayout;
    private LinearLayout listShowLayout;
    /**
     * Copied from the user in showUser; vipEeFlag is also saved to the UDID preferences under
     * fvipEE.
     */
    String vipEeFlag = "";
    String vipEeCode = "";
    /**
     * Seeded from the curUserId preference when no cached user exists, then replaced by the user's
     * own id in showUser.
     */
    private String userId;
    /**
     * Starts at 0; reloadFavorites sets it to 1 before the first request, loadMore raises it, and
     * an empty later page lowers it again.
     */
    private int favoritePage;
    private LinearLayout headBackLayout;

    /**
     * True only when the adapter's last position is on screen and that row's bottom edge lies
     * within the list height, so the row is fully shown. The child index is the offset into the
     * visible rows: with first visible 10 and last visible 14, getChildAt(4) is read.
     */
    public boolean isListAtBottom(ListView listView) {
        boolean atBottom = false;
        if(listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View lastChild = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if(listView.getHeight() >= lastChild.getBottom()) {
                atBottom = true;
            }
        }

        return atBottom;
    }

    /**
     * The header and pinned copies of each control all route to this fragment's onClick, which
     * tells them apart by view id.
     */
    public void bindListeners() {
        this.settingShowLayout.setOnClickListener(this);
        this.fansShowLayout.setOnClickListener(this);
        this.nameShowText.setOnClickListener(this);
        this.favoriteShowLayout.setOnClickListener(this);
        this.listShowLayout.setOnClickListener(this);
        this.stickyHeader.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.fansLayout.setOnClickListener(this);
        this.favoriteLayout.setOnClickListener(this);
        this.listLayout.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.tagLayout.setOnClickListener(this);
        // Rows are offset by one because of the header view, so position p maps to index p - 1 in
        // whichever list the active tab shows; position 3 opens the item at index 2.
        this.contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                // The tracing enter call is paired with an exit call on both the header path and
                // the row path.
                NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
                // position 0 is the list header
                if(position <= 0) {
                    NBSEventTraceEngine.onItemClickExit();
                } else {
                    if(MyCenterFragment.this.showingOffers) {
                        // The row's old-offer label is compared with a fixed text; on a match only
                        // a toast is shown and no detail screen opens.
                        if("\u88ab\u5220\u9664".equals(((TextView)itemView.findViewById(R.id.tv_old_offer)).getText())) {
                            ToastUtils.show(MyCenterFragment.this.getActivity(), "\u8be5\u4fe1\u606f\u88ab\u5220\u9664", Toast.LENGTH_SHORT);
                        } else {
                            Intent offerIntent = new Intent(MyCenterFragment.this.getActivity(), MainDetailedActivity.class);
                            // The detail screen receives the offer's fioId and business item type
                            // name as extras.
                            offerIntent.putExtra("fioId", MyCenterFragment.this.offerAdapter.getOffers().get(position - 1).getFioId());
                            offerIntent.putExtra("busItemTypeName", MyCenterFragment.this.offerAdapter.getOffers().get(position - 1).getBusItemTypeName());
                            ActivityNavigator.startActivityWithSlideAnim(MyCenterFragment.this.getActivity(), offerIntent);
                        }
                    }

                    if(MyCenterFragment.this.showingFavorites) {
                        // Favorites open the same detail screen with the same two extras, taken
                        // from the favorites adapter.
                        Intent favoriteIntent = new Intent(MyCenterFragment.this.getActivity(), MainDetailedActivity.class);
                        favoriteIntent.putExtra("fioId", MyCenterFragment.this.favoriteAdapter.getOffers().get(position - 1).getFioId());
                        favoriteIntent.putExtra("busItemTypeName", MyCenterFragment.this.favoriteAdapter.getOffers().get(position - 1).getBusItemTypeName());
                        ActivityNavigator.startActivityWithSlideAnim(MyCenterFragment.this.getActivity(), favoriteIntent);
                    }

                    if(MyCenterFragment.this.showingFans) {
                        Intent fanIntent = new Intent(MyCenterFragment.this.getActivity(), OtherInformationActivity.class);
                        // The fan's profile screen opens with the NEW_TASK and CLEAR_TOP flags and
                        // gets the fan's user id and follow state.
                        fanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MyFansBean fan = MyCenterFragment.this.fansAdapter.getFans().get(position - 1);
                        fanIntent.putExtra("fuserId", fan.getFuserId());
                        fanIntent.putExtra("ffollow", fan.getFfollow());
                        ActivityNavigator.startActivityWithSlideAnim(MyCenterFragment.this.getActivity(), fanIntent);
                    }

                    NBSEventTraceEngine.onItemClickExit();
                }
            }
        });
        this.contentList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getCoreInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                switch(scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if(MyCenterFragment.this.isListAtBottom(MyCenterFragment.this.contentList)) {
                            // Footer state 1 is the same state the offer handlers set after a
                            // short or empty page.
                            MyCenterFragment.this.offerAdapter.setFooterState(1);
                        }

                        // More rows load only once scrolling stops with
                        // the last position visible. The count check skips a list holding just the
                        // header and at most one other row. Fans have no paging, so they never
                        // load more.
                        if(listView.getCount() > 2 && listView.getLastVisiblePosition() == listView.getCount() - 1 && (MyCenterFragment.this.showingOffers || MyCenterFragment.this.showingFavorites)) {
                            MyCenterFragment.this.loadMore();
                        }
                    default:
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The tag text's hit rect is reused as the output of getLocalVisibleRect, which
                // returns false once no part of the tag line is on screen.
                Rect rect = new Rect();
                MyCenterFragment.this.tagText.getHitRect(rect);
                // show the sticky header once the tag line scrolls out of view
                if(MyCenterFragment.this.tagText.getLocalVisibleRect(rect)) {
                    MyCenterFragment.this.stickyHeader.setVisibility(View.INVISIBLE);
                } else {
                    MyCenterFragment.this.stickyHeader.setVisibility(View.VISIBLE);
                }

                // From the second row on, the header is off the top, so the pinned bar stays
                // visible whatever the tag check found.
                if(firstVisibleItem >= 1) {
                    MyCenterFragment.this.stickyHeader.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; all view lookups and wiring happen in
        // onViewCreated.
        return inflater.inflate(R.layout.percent_fragment, container, false);
    }

    /**
     * Called from onViewCreated after bindViews and bindListeners, since loadUser writes into the
     * bound views.
     */
    public void loadInitialData() {
        this.loadUser();
    }

    private void loadUser() {
        // A cached user is shown without any network call. The user is fetched only when no cache
        // exists; my id, kept at sign-in, then goes with the offers requested below.
        User cachedUser = (User)Cache2.getObjectFromSD(this.getActivity(), "userdata.txt");
        if(cachedUser != null) {
            this.showUser(cachedUser);
        } else {
            this.userId = this.getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE).getString("curUserId", null);
            this.fetchUser();
        }

        // onHiddenChanged clears refreshPending before it calls loadUser, so this offers reload
        // runs only on the first load after view creation.
        if(this.refreshPending) {
            this.offerPage = 1;
            this.reloadOffers();
        }

    }

    /**
     * Requests the current user with a null argument and registers the call with addPendingCall. A
     * null body shows a generic error toast; otherwise the user is saved to userdata.txt, which
     * loadUser reads on its next call, and then shown.
     */
    private void fetchUser() {
        Call<User> userCall = NetLoader.start().getIUser().getUserData(null);
        this.addPendingCall(userCall);
        userCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                // The raw result is cast to User and passed to the typed handler below, which is a
                // plain method of this callback rather than an override.
                onUserLoaded(call, (User)result);
            }

            public void onUserLoaded(Call<User> call, User user) {
                if(user == null) {
                    ToastUtils.show(MyCenterFragment.this.getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT);
                } else {
                    Cache2.saveObject2SD(MyCenterFragment.this.getActivity(), "userdata.txt", user);
                    MyCenterFragment.this.showUser(user);
                }

            }

            @Override
            public void onTokenError() {
                // Token errors are passed to the session base class's handleTokenError; other
                // failures only show the server message.
                MyCenterFragment.this.handleTokenError();
            }

            @Override
            public void onFailure(String message) {
                MyCenterFragment.this.showToast(message);
            }
        });
    }

    /**
     * Null users are ignored. Otherwise it copies the user's fields, saves the two VIP flags to
     * the UDID preferences, sets the badge and tag text, shows the avatar and its derived bitmaps,
     * and writes the name and fan count into both the header and the pinned bar.
     */
    private void showUser(User user) {
        if(user != null) {
            String icon = user.getFuserIcon();
            // The shape and header-blur bitmaps are both derived from the avatar. A new icon URL
            // lets go of all three so they are rebuilt; the views show them until then, so they
            // are not recycled. An unchanged URL keeps them for reuse.
            if(!TextUtils.equals(icon, this.iconUrl)) {
                this.avatarBitmap = this.shapeBitmap = this.headerBlurBitmap = null;
                this.iconUrl = icon;
            }

            this.userAlias = user.getFuserAlias();
            this.vipEEName = user.getBusUserVipEEName();
            this.profile = user.getFprofile();
            this.vipFlag = user.getFvip();
            this.followedCount = user.getFfollowed();
            this.vipEeFlag = user.getFvipEE();
            this.userId = user.getFuserId();
            this.vipEeCode = user.getBusUserVipEE();
            // apply() writes in the background and does not report failure.
            SharedPreferences.Editor editor = this.getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE).edit();
            editor.putString("fvip", this.vipFlag);
            editor.putString("fvipEE", this.vipEeFlag);
            editor.apply();
            // Only the exact value Y sets isVip.
            if(this.vipFlag != null && "Y".equals(this.vipFlag)) {
                this.isVip = true;
            }

            // Any non-null enterprise name, an empty one included, selects the large badge; a null
            // name selects the small badge.
            if(this.vipEEName != null) {
                this.isVerified = true;
                this.verifiedBadge.setImageResource(R.drawable.icon_renzhengbig);
            } else {
                this.verifiedBadge.setImageResource(R.drawable.icon_renzheng2);
            }

            // A verified user gets the enterprise name as tag text; otherwise a fixed text is
            // shown.
            if(this.isVerified) {
                this.tagText.setText(this.vipEEName);
            } else {
                this.tagText.setText("\u672a\u4f01\u4e1a\u8ba4\u8bc1");
            }

            // With a kept, unrecycled avatar both derived bitmaps are shown or rebuilt at once;
            // otherwise the avatar is loaded first and both are built from its completion
            // callback, because they read avatarBitmap.
            if(this.iconUrl != null) {
                if(this.avatarBitmap != null && !this.avatarBitmap.isRecycled()) {
                    this.avatarView.setImageBitmap(this.avatarBitmap);
                    this.loadShapeBitmap();
                    this.loadHeaderBlur();
                } else {
                    this.iconUrl = icon;
                    ImageLoader.loadAvatarWithListener(this.iconUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(loadedImage != null) {
                                MyCenterFragment.this.avatarBitmap = loadedImage;
                                if(MyCenterFragment.this.avatarBitmap != null) {
                                    MyCenterFragment.this.avatarView.setImageBitmap(MyCenterFragment.this.avatarBitmap);
                                } else {
                                    MyCenterFragment.this.avatarView.setImageResource(R.drawable.icon_upload);
                                }
                            }

                            MyCenterFragment.this.loadShapeBitmap();
                            MyCenterFragment.this.loadHeaderBlur();
                        }
                    });
                }
            } else {
                // Without an icon URL the avatar and shape views both fall back to the upload
                // drawable and no blur is started.
                this.avatarView.setImageResource(R.drawable.icon_upload);
                this.shapeView.setImageResource(R.drawable.icon_upload);
            }

            if(this.userAlias != null) {
                this.nameText.setText(this.userAlias);
                this.nameShowText.setText(this.userAlias);
            }

            if(this.followedCount != null) {
                // The fan label is a fixed prefix with the count in parentheses, so a count of 12
                // gives prefix(12); the same text goes to the pinned bar.
                this.fansCountText.setText("\u7c89\u4e1d(" + this.followedCount + ")");
                this.fansShowText.setText("\u7c89\u4e1d(" + this.followedCount + ")");
            }

        }
    }

    /**
     * Each field is nulled after recycle so the null and isRecycled checks in the loaders rebuild
     * it. This is called in onDestroyView. The avatar is the image loader's, kept in its memory
     * cache for the next showUser, so it is only let go, not recycled.
     */
    private void recycleBitmaps() {
        if(this.avatarBitmap != null) {
            this.avatarBitmap = null;
        }

        if(this.shapeBitmap != null) {
            this.shapeBitmap.recycle();
            this.shapeBitmap = null;
        }

        if(this.headerBlurBitmap != null) {
            this.headerBlurBitmap.recycle();
            this.headerBlurBitmap = null;
        }

    }

    /**
     * Reuses the kept blur while it is unrecycled. Otherwise it splits the avatar with
     * splitBitmap(avatar, 1, 3), takes the piece at index 2 and blurs it asynchronously; the
     * Handler gets a BitmapDrawable in message.obj, keeps and shows its bitmap, and only then
     * recycles the piece the blur was reading.
     */
    private void loadHeaderBlur() {
        if(this.headerBlurBitmap != null && !this.headerBlurBitmap.isRecycled()) {
            this.smallBgView.setImageBitmap(this.headerBlurBitmap);
        } else {
            // the bottom third of the avatar is used for the header background
            final Bitmap piece = BitmapSplitter.splitBitmap(this.avatarBitmap, 1, 3).get(2).bitmap;
            ImageBlurUtils.blurAsync(piece, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    MyCenterFragment.this.headerBlurBitmap = ((BitmapDrawable)message.obj).getBitmap();
                    MyCenterFragment.this.smallBgView.setImageBitmap(MyCenterFragment.this.headerBlurBitmap);
                    piece.recycle();
                }
            });
        }
    }

    /**
     * Same reuse rule as loadHeaderBlur, but it blurs the whole avatar and recycles nothing
     * afterwards, since the avatar belongs to the image loader.
     */
    private void loadShapeBitmap() {
        if(this.shapeBitmap != null && !this.shapeBitmap.isRecycled()) {
            this.shapeView.setImageBitmap(this.shapeBitmap);
        } else {
            ImageBlurUtils.blurAsync(this.avatarBitmap, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    MyCenterFragment.this.shapeBitmap = ((BitmapDrawable)message.obj).getBitmap();
                    MyCenterFragment.this.shapeView.setImageBitmap(MyCenterFragment.this.shapeBitmap);
                }
            });
        }
    }

    /**
     * Raises the active tab's page counter before it requests, so the next page number is sent:
     * with offerPage at 1 the first call asks for page 2.
     */
    private void loadMore() {
        if(this.showingOffers) {
            ++this.offerPage;
            this.fetchOffers(this.offerPage.intValue());
        }

        if(this.showingFavorites) {
            ++this.favoritePage;
            this.fetchFavorites(this.favoritePage);
        }

    }

    /**
     * Creates the favorites adapter on first use and attaches it, shows the cached first page when
     * skipCache is false, then always requests the page; the response replaces what the cache
     * showed.
     */
    private void loadFavorites(int page) {
        if(this.favoriteAdapter == null) {
            this.favoriteAdapter = new OfferListAdapter(this.getActivity());
        }

        this.contentList.setAdapter(this.favoriteAdapter);
        if(!this.skipCache) {
            this.loadFavoritesCache(page);
        }

        this.fetchFavorites(page);
    }

    private void fetchFavorites(final int page) {
        // The favorites request passes meFavorite as its second argument and no user id, with the
        // same page and page size as offers.
        Call<ArrayList<OfferBean>> favoritesCall = NetLoader.start().getIOffer().getOfferData(null, "meFavorite", null, null, page, this.pageSize);
        this.addPendingCall(favoritesCall);
        favoritesCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                onFavoritesLoaded(call, (ArrayList)result);
            }

            public void onFavoritesLoaded(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> favorites) {
                if(favorites != null) {
                    // Page 1 replaces the whole list and overwrites the cached first page. Later
                    // pages are appended. Footer type 0 follows a full page of pageSize, which
                    // means more may follow. Type 1 follows a short or empty page.
                    if(page == 1) {
                        MyCenterFragment.this.showFavorites(favorites);
                        Cache2.saveObject2SD(MyCenterFragment.this.getActivity(), "myshoucang.txt", favorites);
                    } else {
                        if(favorites.size() != 0) {
                            if(favorites.size() == MyCenterFragment.this.pageSize) {
                                MyCenterFragment.this.favoriteAdapter.setFooterType(0);
                            } else {
                                MyCenterFragment.this.favoriteAdapter.setFooterType(1);
                            }

                            MyCenterFragment.this.favoriteAdapter.getOffers().addAll(favorites);
                        } else {
                            // An empty later page steps the counter back so the next scroll asks
                            // for the same page again; the guard keeps the counter from going
                            // below 1.
                            if(MyCenterFragment.this.favoritePage > 1) {
                                --MyCenterFragment.this.favoritePage;
                            }

                            MyCenterFragment.this.favoriteAdapter.setFooterType(1);
                        }

                        // The footer row is added after every later page, whether or not rows came
                        // back.
                        MyCenterFragment.this.favoriteAdapter.setExtraCount(1);
                        MyCenterFragment.this.favoriteAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onTokenError() {
                MyCenterFragment.this.handleTokenError();
            }

            @Override
            public void onFailure(String message) {
                MyCenterFragment.this.showToast(message);
                // Only a failed first page updates the empty tip, and it counts what the adapter
                // already holds, so rows shown from the cache keep the tip hidden.
                if(page == 1) {
                    MyCenterFragment.this.updateEmptyState(MyCenterFragment.this.favoriteAdapter.getOffers().size(), 2);
                }

            }
        });
    }

    /**
     * Only the first page is cached. An empty cached list is skipped, so the network response
     * alone decides the empty state.
     */
    private void loadFavoritesCache(int page) {
        if(page == 1) {
            ArrayList cachedFavorites = (ArrayList)Cache2.getObjectFromSD(this.getActivity(), "myshoucang.txt");
            if(cachedFavorites != null && !cachedFavorites.isEmpty()) {
                this.showFavorites(cachedFavorites);
            }
        }

    }

    /**
     * Fans have no paging: each response replaces the fans adapter's whole list and is saved to
     * myfans.txt.
     */
    public void fetchFans() {
        Call<ArrayList<MyFansBean>> fansCall = NetLoader.start().getIUser().getFollowMe();
        this.addPendingCall(fansCall);
        fansCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                onFansLoaded(call, (ArrayList)result);
            }

            public void onFansLoaded(Call<ArrayList<MyFansBean>> call, ArrayList<MyFansBean> fans) {
                Cache2.saveObject2SD(MyCenterFragment.this.getActivity(), "myfans.txt", fans);
                MyCenterFragment.this.fansAdapter.setFans(fans);
                MyCenterFragment.this.fansAdapter.notifyDataSetChanged();
                // Tab 3 also rewrites both fan labels from the adapter's count, on success here
                // and on failure below.
                MyCenterFragment.this.updateEmptyState(MyCenterFragment.this.fansAdapter.getCount(), 3);
            }

            @Override
            public void onTokenError() {
                MyCenterFragment.this.handleTokenError();
            }

            @Override
            public void onFailure(String message) {
                MyCenterFragment.this.showToast(message);
                MyCenterFragment.this.updateEmptyState(MyCenterFragment.this.fansAdapter.getCount(), 3);
            }
        });
    }

    /**
     * Uses whatever offerPage holds; each caller sets it to 1 first.
     */
    private void reloadOffers() {
        this.loadOffers(this.offerPage.intValue());
    }

    private void reloadFavorites() {
        this.favoritePage = 1;
        this.loadFavorites(this.favoritePage);
    }

    /**
     * Creates the offers adapter on first use and attaches it to the list before the request
     * starts.
     */
    private void loadOffers(int page) {
        if(this.offerAdapter == null) {
            this.offerAdapter = new MyOfferAdapter(this.getActivity());
        }

        this.contentList.setAdapter(this.offerAdapter);
        if(this.skipCache) {
            this.loadOffersCache(page);
        }

        this.fetchOffers(page);
    }

    private void fetchOffers(final int page) {
        // Offers are filtered by userId: the signed-in id until showUser fills it in.
        Call<ArrayList<OfferBean>> offersCall = NetLoader.start().getIOffer().getOfferData(null, null, null, this.userId, page, this.pageSize);
        this.addPendingCall(offersCall);
        offersCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                onOffersLoaded(call, (ArrayList)result);
            }

            public void onOffersLoaded(Call<ArrayList<OfferBean>> call, ArrayList<OfferBean> offers) {
                // A first-page response goes to showOffers, which ignores null, and is saved to
                // myoffer.txt.
                if(page == 1) {
                    MyCenterFragment.this.showOffers(offers);
                    Cache2.saveObject2SD(MyCenterFragment.this.getActivity(), "myoffer.txt", offers);
                } else {
                    // loadMore raised offerPage before this request, so an empty (or absent) later
                    // page undoes that step. page is above 1 in this branch, so offerPage stays at
                    // least 1.
                    if(offers == null || offers.size() == 0) {
                        --MyCenterFragment.this.offerPage;
                        MyCenterFragment.this.offerAdapter.setFooterState(1);
                    } else {
                        // A full page of 20 sets footer state 0; 1 to 19 rows set state 1.
                        if(offers.size() == MyCenterFragment.this.pageSize) {
                            MyCenterFragment.this.offerAdapter.setFooterState(0);
                        } else {
                            MyCenterFragment.this.offerAdapter.setFooterState(1);
                        }

                        MyCenterFragment.this.offerAdapter.getOffers().addAll(offers);
                    }

                    MyCenterFragment.this.offerAdapter.setFooterCount(1);
                    MyCenterFragment.this.offerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onTokenError() {
                MyCenterFragment.this.handleTokenError();
            }

            @Override
            public void onFailure(String message) {
                MyCenterFragment.this.showToast(message);
                // As with favorites, a failed first page sets the tip from the rows already shown.
                if(page == 1) {
                    MyCenterFragment.this.updateEmptyState(MyCenterFragment.this.offerAdapter.getOffers().size(), 1);
                }

            }
        });
    }

    /**
     * Unlike loadFavoritesCache, an empty cached list is still shown here, which brings up the
     * empty tip.
     */
    private void loadOffersCache(int page) {
        if(page == 1) {
            ArrayList cachedOffers = (ArrayList)Cache2.getObjectFromSD(this.getActivity(), "myoffer.txt");
            if(cachedOffers != null) {
                this.showOffers(cachedOffers);
            }
        }

    }

    /**
     * Null is ignored. An empty list sets footer count 0; otherwise the footer is added with state
     * 0 for exactly pageSize rows and state 1 for fewer. The list then replaces the adapter's
     * contents, and the tip follows the adapter's new size.
     */
    private void showOffers(ArrayList<OfferBean> offers) {
        if(offers != null) {
            if(offers.size() == 0) {
                this.offerAdapter.setFooterCount(0);
            } else {
                if(offers.size() == this.pageSize) {
                    this.offerAdapter.setFooterState(0);
                } else {
                    this.offerAdapter.setFooterState(1);
                }

                this.offerAdapter.setFooterCount(1);
            }

            this.offerAdapter.setOffers(offers);
            this.offerAdapter.notifyDataSetChanged();
            this.updateEmptyState(this.offerAdapter.getOffers().size(), 1);
        }

    }

    /**
     * Same steps as showOffers with the favorites adapter's footer methods, but with no null
     * check: both callers pass only non-null lists.
     */
    private void showFavorites(ArrayList<OfferBean> favorites) {
        if(favorites.size() == 0) {
            this.favoriteAdapter.setExtraCount(0);
        } else {
            if(favorites.size() == this.pageSize) {
                this.favoriteAdapter.setFooterType(0);
            } else {
                this.favoriteAdapter.setFooterType(1);
            }

            this.favoriteAdapter.setExtraCount(1);
        }

        this.favoriteAdapter.setOffers(favorites);
        this.favoriteAdapter.notifyDataSetChanged();
        this.updateEmptyState(this.favoriteAdapter.getOffers().size(), 2);
    }

    // tab: 1 = my offers, 2 = favorites, 3 = fans
    private void updateEmptyState(int count, int tab) {
        if(count == 0) {
            this.tipLayout.setVisibility(View.VISIBLE);
        } else {
            this.tipLayout.setVisibility(View.GONE);
        }

        switch(tab) {
            case 1:
                this.backgroundShowView.setBackground(this.getResources().getDrawable(R.drawable.icon_null_sjs));
                this.tipText.setText("\u6682\u65e0\u53d1\u5e03");
                this.tipSubText.setText("\u60a8\u53ef\u4ee5\u70b9\u51fb\u6b63\u4e0b\u65b9+\u53d1\u5e03\u4fe1\u606f");
                break;
            case 2:
                this.backgroundShowView.setBackground(this.getResources().getDrawable(R.drawable.icon_null_collection));
                this.tipText.setText("\u6682\u65e0\u6536\u85cf");
                this.tipSubText.setText("\u60a8\u53ef\u4ee5\u6536\u85cf\u60a8\u611f\u5174\u8da3\u7684\u4f9b\u6c42\u4fe1\u606f");
                break;
            case 3:
                this.backgroundShowView.setBackground(this.getResources().getDrawable(R.drawable.icon_null_fans));
                this.tipText.setText("\u6682\u65e0\u7c89\u4e1d");
                this.tipSubText.setText("\u60a8\u53ef\u4ee5\u901a\u8fc7\u53d1\u5e03\u4f9b\u6c42\u4fe1\u606f\u8ba9\u66f4\u591a\u7684\u4eba\u5173\u6ce8\u4f60");
                this.fansShowText.setText("\u7c89\u4e1d(" + count + ")");
                this.fansCountText.setText("\u7c89\u4e1d(" + count + ")");
        }

    }

    /**
     * Selects fans in both bars and clears the other two tabs, attaches the fans adapter and gives
     * it this fragment, fetches the list, then sets the showing flags.
     */
    private void showFansTab() {
        this.favoriteText.setSelected(false);
        this.favoriteIcon.toggle(false);
        this.listText.setSelected(false);
        this.listIcon.toggle(false);
        this.fansCountText.setSelected(true);
        this.fansIcon.toggle(true);
        this.favoriteShowText.setSelected(false);
        this.favoriteShowIcon.toggle(false);
        this.listShowText.setSelected(false);
        this.listShowIcon.toggle(false);
        this.fansShowText.setSelected(true);
        this.fansShowIcon.toggle(true);
        if(this.fansAdapter == null) {
            this.fansAdapter = new MyFansAdapter(this.getActivity());
        }

        this.contentList.setAdapter(this.fansAdapter);
        this.fansAdapter.setFragment(this);
        this.fetchFans();
        this.showingFans = true;
        this.showingOffers = false;
        this.showingFavorites = false;
    }

    /**
     * Mirrors showFansTab for favorites; reloadFavorites restarts at page 1 and attaches the
     * favorites adapter.
     */
    private void showFavoritesTab() {
        this.favoriteText.setSelected(true);
        this.favoriteIcon.toggle(true);
        this.listText.setSelected(false);
        this.listIcon.toggle(false);
        this.fansCountText.setSelected(false);
        this.fansIcon.toggle(false);
        this.favoriteShowText.setSelected(true);
        this.favoriteShowIcon.toggle(true);
        this.listShowText.setSelected(false);
        this.listShowIcon.toggle(false);
        this.fansShowText.setSelected(false);
        this.fansShowIcon.toggle(false);
        this.showingFans = false;
        this.showingOffers = false;
        this.showingFavorites = true;
        this.reloadFavorites();
    }

    private void bindViews(View root) {
        this.dialog = new LoadingDialog(this.getContext());

        this.stickyHeader = (RelativeLayout)root.findViewById(R.id.invis);
        this.contentList = (ListView)root.findViewById(R.id.me_listview_context);
        // The header is added here, before loadOffers sets any adapter, which older ListView
        // versions require.
        View header = View.inflate(this.getActivity(), R.layout.head_view, null);
        this.backgroundShowView = (ImageView)root.findViewById(R.id.iv_back_show);
        this.contentList.addHeaderView(header);
        this.headBackLayout = (LinearLayout)header.findViewById(R.id.iv_myself_head_back);
        this.headBackLayout.setVisibility(View.GONE);
        this.smallBgView = (ImageView)root.findViewById(R.id.iv_head_bg_small);
        this.settingLayout = (RelativeLayout)header.findViewById(R.id.iv_setting);
        this.fansLayout = (LinearLayout)header.findViewById(R.id.ll_fensi);
        this.tagLayout = (LinearLayout)header.findViewById(R.id.lltv_biaoqian);
        this.favoriteLayout = (LinearLayout)header.findViewById(R.id.ll_shouchang);
        this.listLayout = (LinearLayout)header.findViewById(R.id.ll_liebiao);
        this.fansCountText = (TextView)header.findViewById(R.id.tv_fensi);
        this.tipText = (TextView)root.findViewById(R.id.tv_tip1);
        this.tipSubText = (TextView)root.findViewById(R.id.tv_tip2);
        this.favoriteText = (TextView)header.findViewById(R.id.tv_sc);
        this.listText = (TextView)header.findViewById(R.id.tv_liebiao);
        this.listIcon = (SelectorImageView)header.findViewById(R.id.iv_liebiao);
        this.favoriteIcon = (SelectorImageView)header.findViewById(R.id.iv_sc);
        this.fansIcon = (SelectorImageView)header.findViewById(R.id.iv_fensi);
        this.fansShowText = (TextView)root.findViewById(R.id.tv_fensi_show);
        this.favoriteShowText = (TextView)root.findViewById(R.id.tv_sc_show);
        this.listShowText = (TextView)root.findViewById(R.id.tv_liebiao_show);
        this.listShowIcon = (SelectorImageView)root.findViewById(R.id.iv_liebiao_show);
        this.favoriteShowIcon = (SelectorImageView)root.findViewById(R.id.iv_sc_show);
        this.fansShowIcon = (SelectorImageView)root.findViewById(R.id.iv_fensi_show);
        this.avatarView = (ImageView)header.findViewById(R.id.my_head);
        this.nameText = (TextView)header.findViewById(R.id.tv_my_fname);
        this.tagText = (TextView)header.findViewById(R.id.tv_biaoqian);
        // setFlags replaces every paint flag with the underline flag alone.
        this.tagText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.verifiedBadge = (ImageView)header.findViewById(R.id.my_head_v);
        this.shapeView = (ImageView)header.findViewById(R.id.iv_my_bianxing);
        this.settingShowLayout = (RelativeLayout)root.findViewById(R.id.iv_setting_show);
        this.fansShowLayout = (LinearLayout)root.findViewById(R.id.ll_fensi_show);
        this.tipLayout = (LinearLayout)root.findViewById(R.id.ll_tip);
        this.nameShowText = (TextView)root.findViewById(R.id.tv_my_fname_show);
        this.favoriteShowLayout = (LinearLayout)root.findViewById(R.id.ll_shouchang_show);
        this.listShowLayout = (LinearLayout)root.findViewById(R.id.ll_liebiao_show);
        // Offers start selected in both bars, matching showingOffers being true at the start.
        this.listShowText.setSelected(true);
        this.listShowIcon.toggle(true);
        this.listText.setSelected(true);
        this.listIcon.toggle(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.refreshPending = true;
        this.bindViews(view);
        this.bindListeners();
        this.loadInitialData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!this.refreshPending) {
            this.fetchUser();
            if(this.showingOffers) {
                this.offerPage = 1;
                this.reloadOffers();
            }

            if(this.showingFans) {
                this.fetchFans();
            }

            if(this.showingFavorites) {
                this.favoritePage = 1;
                this.reloadFavorites();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.refreshPending = false;
        if(!hidden) {
            this.loadUser();
        }

    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch(view.getId()) {
            case R.id.ll_shouchang:
            case R.id.ll_shouchang_show:
                this.tipLayout.setVisibility(View.INVISIBLE);
                this.showFavoritesTab();
                break;
            case R.id.ll_liebiao:
            case R.id.ll_liebiao_show:
                this.tipLayout.setVisibility(View.INVISIBLE);
                this.showOffersTab();
                break;
            case R.id.ll_fensi_show:
            case R.id.ll_fensi:
                this.tipLayout.setVisibility(View.INVISIBLE);
                this.showFansTab();
                break;
            case R.id.iv_setting_show:
            case R.id.iv_setting:
                Intent intent = new Intent(getActivity(), MySetActivity.class);
                ActivityNavigator.startActivityWithSlideAnim(this.getActivity(), intent);
                this.refreshPending = false;
                break;
            case R.id.my_head:
                this.refreshPending = false;
                Intent deintent = new Intent(this.getActivity(), MyInformationActivity.class);
                ActivityNavigator.startActivityWithSlideAnim(this.getActivity(), deintent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Resets the page to 1 and reloads, which also attaches the offers adapter again.
     */
    private void showOffersTab() {
        this.favoriteText.setSelected(false);
        this.favoriteIcon.toggle(false);
        this.listText.setSelected(true);
        this.listIcon.toggle(true);
        this.fansCountText.setSelected(false);
        this.fansIcon.toggle(false);
        this.favoriteShowText.setSelected(false);
        this.favoriteShowIcon.toggle(false);
        this.listShowText.setSelected(true);
        this.listShowIcon.toggle(true);
        this.fansShowText.setSelected(false);
        this.fansShowIcon.toggle(false);
        this.showingFans = false;
        this.showingOffers = true;
        this.showingFavorites = false;
        this.offerPage = 1;
        this.reloadOffers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The derived bitmaps are recycled after super.onDestroyView. The next showUser rebuilds
        // them from the avatar.
        this.recycleBitmaps();
    }
}
