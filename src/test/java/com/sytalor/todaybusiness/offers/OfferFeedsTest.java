/*
 * Drives the app's three offer feeds end to end under Robolectric against the stub ApiServer,
 * asserting on the rows each list's adapter holds and on the requests the server log records. Each
 * test signs in as a seeded account, optionally posts extra offers as another account first, then
 * moves through tabs, pages and detail screens while polling with waitUntil until the asynchronous
 * loads land. The helpers build on each other: fragment and tab find a screen, page finds one
 * industry's feed, rows reads a list's descriptions, and tap, choose and openDetail act on what
 * they show. Helpers that post data must run before signIn, because they swap the stored token and
 * then put it back.
 */
package com.sytalor.todaybusiness.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.district.DistrictFragment;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.opportunity.IndustryTabFragment;
import com.sytalor.todaybusiness.opportunity.ItemFragment;
import com.sytalor.todaybusiness.opportunity.OpportunityFragment;
import com.sytalor.todaybusiness.util.TimeUtils;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.server.ApiServer;

/**
 * The three offer feeds of the main screen (followed industries, offers pushed to me, offers of the
 * users I follow) and the offer detail they open.
 */
public class OfferFeedsTest extends AppTestCase {

    /**
     * Descriptions of offers the tests expect to find on the server without posting them; tests
     * compare whole row lists against them, so their order in those lists matters.
     */
    private static final String DRESS = "夏季新款雪纺连衣裙，现货5000件，支持混批";
    private static final String CASES = "求购硅胶手机壳2万个，要求多色可选";
    private static final String PHONES = "蓝牙耳机工厂直供，量大从优";

    /** How many requests to the endpoint the server answered with success. */
    private static long requests(String endpoint) {
        // Matching on the space before the endpoint and the arrow after it keeps similar paths
        // apart: "app/itemoffer/destroy" does not count a "app/itemoffer/destroyp" line or an
        // "app/itemofferreply/destroy" line.
        return ApiServer.log().stream().filter(line -> line.contains(" " + endpoint + " -> C000")).count();
    }

    /** Posts offers with one photo each as another account, through the app's client. */
    private static void post(String phone, String type, String itemType, String endDate, String... descs) throws Exception {
        // The signed-in user's token is saved so that it can be put back once the posts are done;
        // without that, every later request in the test would run as the posting account.
        String mine = prefs().getString("ftoken", "");
        // Logs in through the app's own client so the token is issued by the same server the app
        // talks to; the returned body's ftoken is then stored where the client reads it.
        LoginBean login = NetLoader.start().getILogin().login(phone, PASSWORD, null, null, null, null).execute().body();
        prefs().edit().putString("ftoken", login.ftoken).commit();
        // A single empty temporary file serves as the one photo of every offer posted in this
        // call.
        File pic = File.createTempFile("offer", ".png");
        for (String desc : descs) {
            assertTrue(NetLoader.start().createOffer(desc, List.of(pic), type, itemType, null, endDate, null, null, null,
                    null, null).execute().isSuccessful());
        }
        // Restores the previous token, which may be empty when no one has signed in yet.
        prefs().edit().putString("ftoken", mine).commit();
    }

    /** Descriptions prefix0 to prefix(count - 1). */
    private static String[] numbered(String prefix, int count) {
        // For example, numbered("沙发", 3) gives 沙发0, 沙发1, 沙发2, so with 16 offers the last one
        // posted is 沙发15.
        String[] descs = new String[count];
        for (int i = 0; i < count; i++) {
            descs[i] = prefix + i;
        }
        return descs;
    }

    /**
     * Looks only at the activity's top-level fragments and takes the first of that class; get()
     * fails the test with an exception when none is attached.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /**
     * Clicks the bottom tab first so that its fragment is attached, then hands back that
     * fragment's view for the feed helpers.
     */
    private static View tab(MainActivity main, int tabId, Class<? extends Fragment> type) {
        click(main, tabId);
        return fragment(main, type).getView();
    }

    /** The feed page of one followed industry (a page of the industry tab). */
    private static ItemFragment page(MainActivity main, String industryId) {
        // Industry pages are child fragments of the industry tab, each tied to its industry by the
        // "id" argument.
        for (Fragment f : fragment(main, IndustryTabFragment.class).getChildFragmentManager().getFragments()) {
            // Pages whose view is gone are skipped, so a page held by the pager but not shown
            // reads as absent.
            if (f instanceof ItemFragment && industryId.equals(f.getArguments().getString("id")) && f.getView() != null) {
                return (ItemFragment) f;
            }
        }
        // Null rather than an exception, so that waitUntil can keep polling until the page exists.
        return null;
    }

    private static RecyclerView list(View feed) {
        // Every feed layout in these tests uses the same rv_list id for its list, so one lookup
        // serves the industry, pushed and followed-users feeds.
        return (RecyclerView) feed.findViewById(R.id.rv_list);
    }

    private static List<Object> data(View feed) {
        // The adapter's backing list, read directly, so rows count even when they are not laid out
        // on screen.
        return ((BaseQuickAdapter) list(feed).getAdapter()).getData();
    }

    /** The descriptions of the offers a feed lists, in order ("" for the refresh row). */
    private static List<String> rows(View feed) {
        List<String> texts = new ArrayList<>();
        for (Object offer : data(feed)) {
            // The refresh row is an OfferBean with no description; mapping it to "" lets tests
            // find it by index, as in the check that row 15 is "".
            texts.add(((OfferBean) offer).getFioDesc() == null ? "" : ((OfferBean) offer).getFioDesc());
        }
        return texts;
    }

    /** Taps a view of the feed's row at that position, as a finger would. */
    private static void tap(View feed, int position, int id) {
        // Scrolling first makes the row get bound; the view holder is null until the RecyclerView
        // has laid that position out, hence the wait.
        RecyclerView list = list(feed);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View target = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // The target's bounds are mapped into the list's coordinates so the touch lands at its
        // centre, whatever row and nesting it sits in.
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        // A down followed by an up 50 ms later at the same point is read as a click rather than a
        // long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Runs the tasks the click posted to the main looper, such as starting an activity or
        // showing a dialog, before the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of that text in the latest dialog (a sheet or a confirmation). */
    private static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, so
        // the next line keeps only an exact match.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get() fails the test when the latest dialog has no item with exactly this text.
        found.stream().filter(v -> text.equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an offer from the followed-users feed, which shows everybody's offers unless filtered. */
    private static MainDetailedActivity openDetail(MainActivity main, String desc) {
        // The followed-users tab is used because by default it lists every offer, so any posted or
        // seeded description can be reached from it.
        View feed = tab(main, R.id.tab_district, DistrictFragment.class);
        waitUntil(() -> rows(feed).contains(desc));
        // Tapping the photo area of the row is what opens the detail.
        tap(feed, rows(feed).indexOf(desc), R.id.ll_image);
        // The detail must be started for a result with REQUEST_OFFER_DETAIL; launching the
        // recorded intent by hand is what actually creates the detail activity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_OFFER_DETAIL, started.requestCode);
        MainDetailedActivity detail = launch(started.intent);
        // The browse counter is filled only once the detail has loaded, so waiting for its prefix
        // makes the detail usable by the caller.
        waitUntil(() -> text(detail.findViewById(R.id.lv_detailed_comments), R.id.tv_detailed_browse).startsWith("浏览"));
        return detail;
    }

    @Test
    public void industryTabsListEachFollowedIndustrysOffers() {
        // ZHANG follows three industries; page "1000" is the first tab's page and is built only
        // after the followed industries arrive, hence the wait.
        MainActivity main = signIn(ZHANG);
        waitUntil(() -> page(main, "1000") != null && !rows(page(main, "1000").getView()).isEmpty());
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
        assertEquals(3, tabs.getChildCount());
        assertEquals("数码家电", text(tabs.getChildAt(1), R.id.lable_name));
        View clothes = page(main, "1000").getView();
        assertEquals(List.of(DRESS), rows(clothes));
        // The header tip under the tabs reports how many offers the last load brought, here the
        // single DRESS offer.
        assertEquals("今日商机推荐引擎有1条更新", text(clothes, R.id.tv_show));

        // Clicking the second tab builds page "1014", which must hold both of its offers before
        // the order is checked.
        tabs.getChildAt(1).performClick();
        waitUntil(() -> page(main, "1014") != null && rows(page(main, "1014").getView()).size() == 2);
        assertEquals(List.of(PHONES, CASES), rows(page(main, "1014").getView()));

        // an offer opens with its label; back from it, the list shows it read
        View phones = page(main, "1014").getView();
        // Row 1 of that page is CASES, and the detail it opens receives the offer's label as the
        // showTag extra.
        tap(phones, 1, R.id.ll_image);
        Intent open = nextStarted(main);
        assertEquals("手机壳", open.getStringExtra("showTag"));
        MainDetailedActivity detail = launch(open);
        click(detail, R.id.rl_detailed_back);
        // Hands the detail's result code back to the main activity, the step the framework takes
        // when the detail returns, so the feed can mark the row as read.
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), null);
        // Read rows change the text colour of tv_content_up; polling for the exact colour proves
        // the feed redrew that row.
        waitUntil(() -> ((TextView) list(phones).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_content_up)).getCurrentTextColor() == 0xa9292e33);
    }

    @Test
    public void changedIndustriesRebuildTheTabsWithTheirOwnPages() {
        MainActivity main = signIn(ZHANG);
        waitUntil(() -> page(main, "1000") != null && !rows(page(main, "1000").getView()).isEmpty());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The more-columns button starts the industry editor; its intent is taken from nextStarted
        // and answered below instead of running the editor.
        main.findViewById(R.id.button_more_columns).performClick();
        // the industry editor gives back a single industry
        AppCacheBean.IitemsBean phones = new AppCacheBean.IitemsBean();
        phones.setFitemTypeId("1014");
        phones.setFitemTypeName("数码家电");
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra("SubTypes", new ArrayList<>(List.of(phones))));
        // The single-industry result must rebuild the tabs, so page "1014" gets its own fresh page
        // and its two offers.
        waitUntil(() -> page(main, "1014") != null && rows(page(main, "1014").getView()).size() == 2);
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildCount());
        // The old page "1000" is gone, not just hidden.
        assertEquals(null, page(main, "1000"));
    }

    @Test
    public void industryPageKeepsItsFirstPageAnHourPagesByFifteenAndRefreshes() throws Exception {
        // Sixteen offers in industry 101601 make the "1016" page need a second page at 15 per
        // page.
        post(LI, "I", "101601", null, numbered("沙发", 16));
        MainActivity main = signIn(ZHANG);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        waitUntil(() -> page(main, "1000") != null && !rows(page(main, "1000").getView()).isEmpty());

        // back to a page loaded under an hour ago: its cache, no request; a pull to refresh asks
        pager.setCurrentItem(1);
        waitUntil(() -> page(main, "1014") != null && !rows(page(main, "1014").getView()).isEmpty());
        pager.setCurrentItem(0);
        settle();
        // Two loads so far: page "1000", then page "1014". Going back to "1000" within the hour
        // added none, because its cached list was used.
        assertEquals(2, requests("app/itemoffer/datar"));
        ((SwipeRefreshLayout.OnRefreshListener) page(main, "1000")).onRefresh();
        waitUntil(() -> requests("app/itemoffer/datar") >= 3);
        // a page last loaded over an hour ago is asked for again (the app keeps the wall-clock time)
        String key = "notifiList" + prefs().getString("curUserId", "") + "1014";
        // Moves the stored load time of page "1014" back by 61 minutes. For example a time t
        // becomes t − 3,660,000 ms, so the page counts as loaded over an hour ago and the next
        // visit asks the server again.
        prefs().edit().putLong(key, prefs().getLong(key, 0) - Duration.ofMinutes(61).toMillis()).commit();
        pager.setCurrentItem(1);
        waitUntil(() -> requests("app/itemoffer/datar") >= 4);
        settle();
        // Exactly four: the refresh made the third and the stale page the fourth, with nothing
        // else asked after settling.
        assertEquals(4, requests("app/itemoffer/datar"));

        // 15 a page: the new ones, then the refresh row; the next page comes at the end of the list
        pager.setCurrentItem(2);
        // Sixteen rows: the newest 15 offers, 沙发15 down to 沙发1, then the refresh row.
        waitUntil(() -> page(main, "1016") != null && rows(page(main, "1016").getView()).size() == 16);
        View sofaPage = page(main, "1016").getView();
        assertEquals("今日商机推荐引擎有15条更新", text(sofaPage, R.id.tv_show));
        assertEquals("沙发15", rows(sofaPage).get(0));
        assertEquals("", rows(sofaPage).get(15));
        list(sofaPage).scrollToPosition(15);
        // Scrolling to the end asks for the next page, which holds only 沙发0 and is appended after
        // the refresh row.
        waitUntil(() -> rows(sofaPage).size() == 17);
        assertEquals("沙发0", rows(sofaPage).get(16));

        // the refresh row loads the first page again, with nothing new this time
        long asked = requests("app/itemoffer/datar");
        // The refresh row's head area is tapped; the reload replaces the list, so once it is back
        // the "" row is gone.
        tap(sofaPage, 15, R.id.item_fragment_head);
        waitUntil(() -> requests("app/itemoffer/datar") > asked && !rows(sofaPage).contains(""));
    }

    @Test
    public void aPagedIndustryPageShowsEachOfferOnceAfterANeighbouringTab() throws Exception {
        post(LI, "I", "101601", null, numbered("沙发", 16));
        MainActivity main = signIn(ZHANG);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // the pager has its pages once the followed industries are in
        waitUntil(() -> page(main, "1000") != null);
        pager.setCurrentItem(2);
        waitUntil(() -> page(main, "1016") != null && rows(page(main, "1016").getView()).size() == 16);
        View sofaPage = page(main, "1016").getView();
        list(sofaPage).scrollToPosition(15);
        // 沙发0 comes only with the second page, so its presence means the page has paged once.
        waitUntil(() -> rows(sofaPage).contains("沙发0"));
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(2);
        settle();
        // After moving to the neighbouring tab and back, the page must not append its second page
        // again; 沙发0 appears exactly once.
        assertEquals(1, Collections.frequency(rows(sofaPage), "沙发0"));
    }

    @Test
    public void industryPagesComeBackInTheTabsViewMadeAnew() {
        MainActivity main = signIn(ZHANG);
        waitUntil(() -> page(main, "1000") != null && !rows(page(main, "1000").getView()).isEmpty());
        Fragment tabs = fragment(main, IndustryTabFragment.class);
        // Detaching and attaching with commitNow destroys and rebuilds the tab fragment's view at
        // once, including a new ViewPager.
        main.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.viewpager);
        // Waits until the new pager has an adapter and page "1000" sits inside it, since a page
        // left attached to the old pager would still be found by page().
        waitUntil(() -> pager.getAdapter() != null && page(main, "1000") != null && page(main, "1000").getView().getParent() == pager
                && !rows(page(main, "1000").getView()).isEmpty());
        // All three followed industries get a page in the rebuilt pager.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void pushedOffersShowWithTipAndSoundAndOneCanBeRemoved() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 60-second length, so players the app creates can be
        // prepared and started under Robolectric; the create listener collects their shadows for
        // the check below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = signIn(LI);
        View feed = tab(main, R.id.tab_opportunity, OpportunityFragment.class);
        waitUntil(() -> rows(feed).size() == 2);
        assertEquals(List.of(PHONES, DRESS), rows(feed));
        // The tip counts the two pushed offers, and a started player shows a sound was played for
        // them.
        assertEquals("2条新商机", text(feed, R.id.tv_ok));
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        // Tapping the row's click area opens a sheet whose delete item removes the offer through
        // app/itemoffer/destroyp.
        tap(feed, 0, R.id.rl_click);
        choose("删除");
        waitUntil(() -> rows(feed).size() == 1);
        assertEquals(1, requests("app/itemoffer/destroyp"));
        ((SwipeRefreshLayout.OnRefreshListener) fragment(main, OpportunityFragment.class)).onRefresh();
        // The refresh is the second datap load; the deleted offer must not come back with it.
        waitUntil(() -> requests("app/itemoffer/datap") == 2);
        settle();
        assertEquals(List.of(DRESS), rows(feed));
    }

    @Test
    public void pushedOffersPageByTwentyAnchoredAtTheFirstPage() throws Exception {
        // 19 new offers plus the two already pushed to LI make 21, one more than the first page of
        // 20.
        post(ZHANG, "O", "101401", null, numbered("耳机", 19));
        MainActivity main = signIn(LI);
        View feed = tab(main, R.id.tab_opportunity, OpportunityFragment.class);
        waitUntil(() -> rows(feed).size() == 20);
        assertEquals("21条新商机", text(feed, R.id.tv_ok));
        // an offer pushed after the first page does not push the next page's offers down
        Thread.sleep(1100);
        post(ZHANG, "O", "101401", null, "新到的耳机");
        list(feed).scrollToPosition(19);
        // The next page is asked for relative to the first page, so it holds only the 21st offer,
        // DRESS, and leaves out the one posted after.
        waitUntil(() -> rows(feed).size() == 21);
        assertEquals(DRESS, rows(feed).get(20));
        assertFalse(rows(feed).contains("新到的耳机"));
    }

    @Test
    public void followedUsersFeedFiltersAndReloadsWhenAFollowChanges() {
        MainActivity main = signIn(LI);
        View feed = tab(main, R.id.tab_district, DistrictFragment.class);
        // The followed-users feed shows all three offers before any filter is set.
        waitUntil(() -> rows(feed).size() == 3);
        assertEquals(List.of(PHONES, CASES, DRESS), rows(feed));

        feed.findViewById(R.id.Img_view).performClick();
        // The filter button opens a popup window; its content view is kept so the filter can be
        // switched back at the end.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.btn_only_att).performClick();
        waitUntil(() -> rows(feed).size() == 2);
        // With only-followed on, CASES drops out, as its publisher is not followed.
        assertEquals(List.of(PHONES, DRESS), rows(feed));

        // unfollowing the publisher on his page empties the followed-only list when it shows again
        tap(feed, 0, R.id.head);
        OtherInformationActivity publisher = launch(nextStarted(main));
        // The follow label exists only once the publisher's page has loaded, so both the view and
        // its text are polled.
        waitUntil(() -> publisher.findViewById(R.id.tv_maybe_guanzhu) != null
                && "已关注".equals(text(publisher.getWindow().getDecorView(), R.id.tv_maybe_guanzhu)));
        publisher.findViewById(R.id.ll_guanzhu).performClick();
        waitUntil(() -> requests("app/user/unfollow") == 1);
        // Leaving the tab and coming back makes the feed load again with the follow now gone.
        click(main, R.id.tab_industry);
        click(main, R.id.tab_district);
        // With the only followed publisher left, the followed-only list is empty and the no-data
        // image shows.
        waitUntil(() -> rows(feed).isEmpty() && feed.findViewById(R.id.district_no_data_iv).isShown());

        filter.findViewById(R.id.btn_fall).performClick();
        waitUntil(() -> rows(feed).size() == 3);
    }

    @Test
    public void aFailedNextPageOfTheFollowedUsersFeedIsAskedForAgain() throws Exception {
        // 20 new offers plus the three listed before make 23, so a first page of 20 leaves 3 for
        // the next page.
        post(ZHANG, "O", "101401", null, numbered("耳机", 20));
        MainActivity main = signIn(LI);
        View feed = tab(main, R.id.tab_district, DistrictFragment.class);
        waitUntil(() -> rows(feed).size() == 20);
        DistrictFragment district = (DistrictFragment) fragment(main, DistrictFragment.class);
        // The next-page request is made while the server cannot be reached; finally puts the
        // network back even if the call throws.
        offline(true);
        try {
            district.onLoadMoreRequested();
            settle();
        } finally {
            offline(false);
        }
        // Asking again must fetch the page that failed, not skip past it.
        district.onLoadMoreRequested();
        waitUntil(() -> rows(feed).size() == 23);
        // The set has as many entries as the list, so no offer was listed twice.
        assertEquals(23, new HashSet<>(rows(feed)).size());
    }

    @Test
    public void detailShowsTheOfferCountsTheViewAndPagesThroughItsPhotos() {
        MainActivity main = signIn(LI);
        MainDetailedActivity detail = openDetail(main, PHONES);
        View page = detail.findViewById(R.id.lv_detailed_comments);
        // The browse count already includes this view.
        assertEquals("浏览 4", text(page, R.id.tv_detailed_browse));
        assertEquals("恒达贸易", text(page, R.id.tv_detailed_company));
        assertEquals("出售 · 数码家电", text(page, R.id.tv_detailed_type));
        assertEquals("蓝牙耳机", text(page, R.id.tv_detailed_tags));
        assertEquals("数量：800 箱", text(page, R.id.tv_detailed_qty));
        TextView deadline = (TextView) page.findViewById(R.id.tv_detailed_deadline);
        // The countdown shows hours, minutes and seconds, and its text carries three
        // TextAppearanceSpans.
        assertTrue(deadline.getText().toString().matches("7\\d\\d 小时 \\d+ 分 \\d+ 秒"));
        assertEquals(3, ((Spanned) deadline.getText()).getSpans(0, deadline.length(), TextAppearanceSpan.class).length);

        ((GridView) page.findViewById(R.id.gv_detailed_images)).performItemClick(null, 1, 1);
        BigMapActivity big = launch(nextStarted(detail));
        // The photos reach BigMapActivity as one comma-joined url extra.
        assertEquals("seed-phone.png,seed-case.png", big.getIntent().getStringExtra("url"));
        assertEquals("2/2", text(big.getWindow().getDecorView(), R.id.tv_order));
        ((ViewPager) big.findViewById(R.id.viewpager)).setCurrentItem(0);
        // The counter follows the pager's page: 1-based page over the photo count.
        assertEquals("1/2", text(big.getWindow().getDecorView(), R.id.tv_order));
        // a volume key leaves the photos open; Back closes them with the photos kept
        big.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(big.isFinishing());
        big.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(big.isFinishing());
        // The photo pager returns the same url extra when it closes.
        assertEquals("seed-phone.png,seed-case.png", shadowOf(big).getResultIntent().getStringExtra("url"));

        click(detail, R.id.rl_detailed_back);
        // Leaving the detail reports RESULT_OK, which the feeds handle in onActivityResult.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void repliesAreAddedAndRemoved() {
        MainActivity main = signIn(LI);
        MainDetailedActivity detail = openDetail(main, DRESS);
        View page = detail.findViewById(R.id.lv_detailed_comments);
        // Sending with all three fields empty only shows a toast.
        click(detail, R.id.btn_detailed_send);
        waitUntil(() -> "请输入留言内容".equals(latestToast()));

        assertEquals("购买数量", ((TextView) page.findViewById(R.id.et_detailed_line1)).getHint().toString());
        type(detail, R.id.et_detailed_line1, "300");
        type(detail, R.id.et_detailed_line2, "义乌");
        type(detail, R.id.et_detailed_line3, "月底前");
        click(detail, R.id.btn_detailed_send);
        ListView replies = (ListView) page;
        // Position 0 of the list is the offer itself, so one reply makes the count 2 and the reply
        // counter shows 1.
        waitUntil(() -> replies.getAdapter().getCount() == 2 && text(page, R.id.tv_detailed_reply).equals("留言 1"));
        // Builds a fresh row view for the reply so its fields can be read without it being on
        // screen.
        View row = replies.getAdapter().getView(1, null, replies);
        assertEquals("购买数量", text(row, R.id.tv_lin2_key));
        assertEquals("300", text(row, R.id.tv_lin2_value));
        assertEquals("义乌", text(row, R.id.tv_lin3_value));
        // the feed, loaded again, counts it
        View feed = fragment(main, DistrictFragment.class).getView();
        ((SwipeRefreshLayout.OnRefreshListener) fragment(main, DistrictFragment.class)).onRefresh();
        // The feed row for DRESS must show one reply after a reload; its holder may not be laid
        // out yet, hence the null check.
        waitUntil(() -> {
            RecyclerView.ViewHolder dress = list(feed).findViewHolderForAdapterPosition(rows(feed).indexOf(DRESS));
            return dress != null && "1".equals(text(dress.itemView, R.id.tv_reply_nums));
        });

        // Clicking the reply opens the sheet whose delete item removes it through
        // app/itemofferreply/destroy.
        replies.performItemClick(row, 1, 0);
        choose("删除留言");
        waitUntil(() -> replies.getAdapter().getCount() == 1 && text(page, R.id.tv_detailed_reply).equals("留言 0"));
        assertEquals(1, requests("app/itemofferreply/destroy"));
    }

    @Test
    public void favouriteReportAndThePublishersPage() {
        MainActivity main = signIn(LI);
        MainDetailedActivity detail = openDetail(main, DRESS);
        click(detail, R.id.tv_detailed_favorite);
        waitUntil(() -> "已收藏".equals(text(detail.getWindow().getDecorView(), R.id.tv_detailed_favorite)));
        // the server keeps it: the page opened again shows it, and a second tap takes it back
        MainDetailedActivity again = launch(detail.getIntent());
        waitUntil(() -> "已收藏".equals(text(again.getWindow().getDecorView(), R.id.tv_detailed_favorite))
                && text(again.findViewById(R.id.lv_detailed_comments), R.id.tv_detailed_browse).equals("浏览 5"));
        click(again, R.id.tv_detailed_favorite);
        waitUntil(() -> requests("app/itemoffer/unfavorite") == 1 && "收藏".equals(text(again.getWindow().getDecorView(), R.id.tv_detailed_favorite)));

        assertEquals("举报", text(again.getWindow().getDecorView(), R.id.tv_detailed_action));
        click(again, R.id.tv_detailed_action);
        choose("虚假信息");
        // The server logs each report as a line starting with "report of offer " and the offer's
        // fioId.
        waitUntil(() -> ApiServer.log().stream().anyMatch(l -> l.startsWith("report of offer " + again.getIntent().getStringExtra("fioId"))));

        // Another user's offer links to OtherInformationActivity, passing the publisher's fuserId
        // from the offer.
        again.findViewById(R.id.ll_detailed_user).performClick();
        Intent publisher = nextStarted(again);
        assertEquals(OtherInformationActivity.class.getName(), publisher.getComponent().getClassName());
        View feed = fragment(main, DistrictFragment.class).getView();
        assertEquals(((OfferBean) data(feed).get(rows(feed).indexOf(DRESS))).getFuserId(), publisher.getStringExtra("fuserId"));
    }

    @Test
    public void ownExpiredOfferIsDeletedFromItsDetail() throws Exception {
        // An end date in the past makes the offer expired from the start.
        post(ZHANG, "O", "100001", "2020-01-01", "旧款衬衫清仓");
        MainActivity main = signIn(ZHANG);
        MainDetailedActivity detail = openDetail(main, "旧款衬衫清仓");
        View page = detail.findViewById(R.id.lv_detailed_comments);
        // An expired offer shows a fixed label instead of a countdown.
        assertEquals("已截止", text(page, R.id.tv_detailed_deadline));
        page.findViewById(R.id.ll_detailed_user).performClick();
        // The publisher of an own offer opens MyselfInfoActivity, not the other-user page.
        assertEquals(MyselfInfoActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // For an own offer the action is delete instead of report.
        assertEquals("删除", text(detail.getWindow().getDecorView(), R.id.tv_detailed_action));
        click(detail, R.id.tv_detailed_action);
        choose("删除");
        // Deleting finishes the detail with RESULT_OK after exactly one destroy request.
        waitUntil(detail::isFinishing);
        assertEquals(1, requests("app/itemoffer/destroy"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void anOfferWithoutSmallPicturesIsAPlainRowAndAPassedDeadlineShowsZero() {
        // A new OfferBean has item type 0, the type used for rows without small pictures.
        assertEquals(0, new OfferBean().getItemType());
        // A negative duration is shown as zero hours, minutes and seconds.
        assertEquals("0 小时 0 分 0 秒", TimeUtils.formatDuration(RuntimeEnvironment.getApplication(), -5).toString());
    }
}
