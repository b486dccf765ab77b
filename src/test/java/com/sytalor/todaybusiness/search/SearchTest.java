/*
 * Exercises the two search screens under Robolectric against a stub server. One screen searches
 * offers and users together; the other searches offers within one industry. Each test first posts
 * offers as WANG through OkHttp, then signs in as ZHANG, opens a search screen, sets the keyword
 * and sends the editor's search action, idling the main looper before and after. Results are read
 * from the list views inside the result fragments. Paging is driven by selecting the last row and
 * counted through the server's request log, and switching offline checks the time-out views and
 * the no-network toast.
 */
package com.sytalor.todaybusiness.search;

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
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.opportunity.IndustryTabFragment;
import com.sytalor.todaybusiness.opportunity.ItemFragment;
import com.sytalor.todaybusiness.opportunity.SearchOfferAdapter;
import com.sytalor.todaybusiness.opportunity.OpportunityFragment;
import com.sytalor.todaybusiness.searchOpportunity.view.activity.MainSearchActivity;
import com.sytalor.todaybusiness.searchOpportunity.view.activity.MainSearchActivityTwo;
import com.sytalor.todaybusiness.searchOpportunity.view.fragment.OpportunityListFragment;
import com.sytalor.todaybusiness.searchOpportunity.view.fragment.UserListFragment;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ApiServer;

/**
 * Searching offers and users (MainSearchActivity, from the pushed feed) and offers of one industry
 * (MainSearchActivityTwo, from an industry tab), against offers another account posts on the server.
 */
public class SearchTest extends AppTestCase {

    /**
     * Bytes sent as the image/png part of every offer posted.
     */
    private static final byte[] PHOTO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoIttCHOawxbOBxsByFS/EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwtuwzsAeMIb8AAAAABJRU5ErkJggg==");

    /**
     * One keyword matches both an offer and a user. The offer row opens the detail screen carrying
     * that offer, and the user row opens the other user's page with WANG's id.
     */
    @Test
    public void keywordListsMatchingOffersAndUsersAndRowsOpenTheirPages() throws IOException {
        // WANG's user id, compared later with the id that the user row passes on.
        String wang = post("app/login", new FormBody.Builder().add("fuserName", WANG).add("fpassword", PASSWORD).build())
                .getAsJsonObject("items").get("fuserId").getAsString();
        postOffers(WANG, "100802", "王五工厂直销纯棉毛巾");
        MainSearchActivity search = openSearch();
        search(search, "王五");
        ListView offers = list(search, OpportunityListFragment.class, R.id.fragment_search_opportunity_list);
        ListView users = list(search, UserListFragment.class, R.id.fragment_search_user_list);
        // Once drawn, a page whose rows all fit drops its end footer (reading the pager's parent).
        waitUntil(() -> offers.getChildCount() > 0 && users.getChildCount() > 0 && offers.getAdapter().getCount() == 1);
        assertEquals(1, ((SearchOfferAdapter) offers.getAdapter()).getOfferCount());
        assertEquals("王五工厂直销纯棉毛巾", text(offers.getChildAt(0), R.id.tv_content_up));
        assertEquals("王五", text(users.getChildAt(0), R.id.tv_username_mid));

        offers.performItemClick(offers.getChildAt(0), 0, 0);
        Intent detail = nextStarted(search);
        assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("王五工厂直销纯棉毛巾", ((OfferBean) detail.getSerializableExtra("offer")).getFioDesc());
        users.performItemClick(users.getChildAt(0), 0, 0);
        Intent user = nextStarted(search);
        assertEquals(OtherInformationActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(wang, user.getStringExtra("fuserId"));

        // A company name finds its people; the row shows the company again after the row above
        // showed a user without one, and one's own row opens one's own page.
        search(search, "恒达");
        View noOffers = search.findViewById(R.id.fragment_search_opportunity_no_data);
        // The company row and the empty offer view come from separate requests, so both are
        // awaited together.
        waitUntil(() -> "恒达贸易".equals(text(users.getChildAt(0), R.id.tv_company_name))
                && noOffers.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, users.getChildAt(0).findViewById(R.id.rl_name).getVisibility());
        // For a company match the name block is shown and the middle username line is hidden.
        assertEquals(View.GONE, users.getChildAt(0).findViewById(R.id.tv_username_mid).getVisibility());
        users.performItemClick(users.getChildAt(0), 0, 0);
        assertEquals(MyselfInfoActivity.class.getName(), nextStarted(search).getComponent().getClassName());
    }

    /**
     * 25 offers with pages of 20: the first page holds 20, and the first pull-up fetches the last
     * 5. Because that page was short, a further pull-up asks for nothing, which leaves exactly two
     * query requests in the log.
     */
    @Test
    public void pullUpLoadsTheNextPageUntilAShortOne() throws IOException {
        postOffers(WANG, "100802", descriptions("毛巾", 25));
        MainSearchActivity search = openSearch();
        search(search, "毛巾");
        ListView offers = list(search, OpportunityListFragment.class, R.id.fragment_search_opportunity_list);
        waitUntil(() -> offers.getAdapter() != null && ((SearchOfferAdapter) offers.getAdapter()).getOfferCount() == 20);
        scrollToEnd(offers);
        waitUntil(() -> ((SearchOfferAdapter) offers.getAdapter()).getOfferCount() == 25);
        scrollToEnd(offers);
        // Lets any request from the last scroll reach the log before the count.
        settle();
        assertEquals(2, ApiServer.log().stream().filter(l -> l.startsWith("GET app/itemoffer/query")).count());
    }

    /**
     * A keyword with no match, and one made only of spaces, both show the no-result text in both
     * fragments. The spaces are trimmed, so the quoted keyword is empty, and the offer list is
     * hidden.
     */
    @Test
    public void keywordWithoutMatchAndEmptyKeywordShowTheNoResultView() {
        MainSearchActivity search = openSearch();
        search(search, "无此商品");
        waitUntil(() -> "没有找到与“无此商品”相关的结果".equals(text(search, R.id.fragment_search_opportunity_no_result_tv))
                && "没有找到与“无此商品”相关的结果".equals(text(search, R.id.fragment_search_user_no_result_tv)));
        search(search, "  ");
        waitUntil(() -> "没有找到与“”相关的结果".equals(text(search, R.id.fragment_search_opportunity_no_result_tv))
                && "没有找到与“”相关的结果".equals(text(search, R.id.fragment_search_user_no_result_tv)));
        assertEquals(View.GONE, search.findViewById(R.id.fragment_search_opportunity_list).getVisibility());
    }

    /**
     * Destroying the screen while its progress dialog is up must also dismiss that dialog.
     */
    @Test
    public void leavingDuringASearchDropsItsAnswer() {
        signIn(ZHANG);
        // Built through a controller instead of launched, so the test can step it through pause,
        // stop and destroy.
        ActivityController<MainSearchActivity> screen = Robolectric.buildActivity(MainSearchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = screen.get().findViewById(R.id.et_search_keyword);
        edit.setText("连衣裙");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The dialog shows as soon as the search is sent, before any answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With the network off, the first page fails and both fragments show their time-out image;
     * back online, a new search loads 20. A failed next page shows the no-network toast, and
     * scrolling to the end again asks for that page once more, bringing the total to 25.
     */
    @Test
    public void failedFirstPageShowsNoNetworkAndFailedNextPageIsAskedAgain() throws IOException {
        postOffers(WANG, "100802", descriptions("毛巾", 25));
        MainSearchActivity search = openSearch();
        offline(true);
        // offline is reset in finally, so a failed wait does not leave the network down for later
        // tests.
        try {
            search(search, "毛巾");
            waitUntil(() -> search.findViewById(R.id.fragment_search_opportunity_time_out_iv).getVisibility() == View.VISIBLE
                    && search.findViewById(R.id.fragment_search_user_time_out_iv).getVisibility() == View.VISIBLE);
        } finally {
            offline(false);
        }
        ListView offers = list(search, OpportunityListFragment.class, R.id.fragment_search_opportunity_list);
        // 巾 is a different keyword that still matches every 毛巾 offer.
        search(search, "巾");   // the same keyword again would ask for nothing
        waitUntil(() -> offers.getAdapter() != null && ((SearchOfferAdapter) offers.getAdapter()).getOfferCount() == 20);
        assertEquals(View.GONE, search.findViewById(R.id.fragment_search_opportunity_time_out_iv).getVisibility());

        offline(true);
        try {
            scrollToEnd(offers);
            waitUntil(() -> "网络不可用，请检查网络连接".equals(latestToast()));
        } finally {
            offline(false);
        }
        // Goes back to the top first, so the next scroll to the end is a fresh move to the last
        // row.
        offers.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(offers);
        waitUntil(() -> ((SearchOfferAdapter) offers.getAdapter()).getOfferCount() == 25);
    }

    /**
     * Offers are posted under two item types. From the 1000 industry tab, the search lists only
     * the 21 shirt offers with the keyword highlighted, in pages of 20. A tap on the image area
     * opens the detail screen, and a keyword whose only offer has the other type finds nothing.
     */
    @Test
    public void industrySearchListsThatIndustryHighlightedAndPages() throws IOException {
        postOffers(WANG, "101401", "纯棉手机套");
        postOffers(WANG, "100001", descriptions("纯棉衬衫", 21));
        MainActivity main = signIn(ZHANG);
        // Industry pages are child fragments created after sign-in, so both the page with id 1000
        // and its view are polled for.
        waitUntil(() -> industry(main, "1000") != null && industry(main, "1000").getView() != null);
        industry(main, "1000").getView().findViewById(R.id.edit_query).performClick();
        Intent intent = nextStarted(main);
        assertEquals("1000", intent.getStringExtra("typeid"));
        MainSearchActivityTwo search = launch(intent);
        assertEquals("在服装服饰中搜索", ((EditText) search.findViewById(R.id.et_search_keyword)).getHint().toString());

        search(search, "纯棉");
        RecyclerView list = search.findViewById(R.id.rv_search_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        TextView desc = row.findViewById(R.id.tv_content_up);
        assertTrue(desc.getText().toString().startsWith("纯棉衬衫"));
        // The keyword 纯棉 is 2 characters, so exactly one colour span must cover positions 0 to 2.
        assertEquals(1, ((Spanned) desc.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
        assertEquals("出售 · 纯棉", text(row, R.id.main_textview_sell));
        // Row 19 is the last of the first 20, and reaching it loads the second page of 1.
        list.scrollToPosition(19);
        waitUntil(() -> list.getAdapter().getItemCount() == 22);   // 21 offers and the end footer
        assertEquals(2, ApiServer.log().stream().filter(l -> l.startsWith("GET app/itemoffer/query")).count());

        list.scrollToPosition(0);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.ll_image) != null);
        // Touch events go to the centre of the image area through the list, so whichever view
        // handles touches there receives them.
        tap(list, list.getChildAt(0).findViewById(R.id.ll_image));
        Intent detail = nextStarted(search);
        assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());

        search(search, "手机套");
        waitUntil(() -> search.findViewById(R.id.tv_search_no_result).getVisibility() == View.VISIBLE);
        assertEquals("没有找到与“手机套”相关的结果", text(search, R.id.tv_search_no_result));
        // The list is emptied instead of keeping the previous results.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private static MainSearchActivity openSearch() {
        // Reaches the combined search screen from the opportunity tab's search bar, signed in as
        // ZHANG.
        MainActivity main = signIn(ZHANG);
        click(main, R.id.tab_opportunity);
        fragment(main, OpportunityFragment.class).getView().findViewById(R.id.ll_search).performClick();
        return launch(nextStarted(main));
    }

    private static void search(Activity screen, String keyword) {
        // Idling first lets earlier results and views settle; idling after runs the main-looper
        // tasks that the action queued.
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = screen.findViewById(R.id.et_search_keyword);
        edit.setText(keyword);
        // The keyboard's search action on the field is what starts a search on both screens.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first top-level support fragment of the class, and fails the test if there is
     * none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The industry tab's page of one industry (a child of the industry tab). */
    private static ItemFragment industry(FragmentActivity main, String typeId) {
        for (Fragment f : fragment(main, IndustryTabFragment.class).getChildFragmentManager().getFragments()) {
            // Matches the id argument against the type id. It returns null while the page does not
            // exist yet, which callers poll on.
            if (f instanceof ItemFragment && typeId.equals(f.getArguments().getString("id"))) {
                return (ItemFragment) f;
            }
        }
        return null;
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        // Result lists are wrapped in PullToRefreshListView; the inner ListView holds the adapter
        // and the rows.
        return ((PullToRefreshListView) fragment(activity, page).getView().findViewById(id)).getRefreshableView();
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row, footer included, reaches the end of the list; idling then runs
        // any load this starts.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, View view) {
        // The view's bounds are moved into the list's coordinates, so the touch lands on its
        // centre.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, rect);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Numbered descriptions share the word, so one keyword matches all of them; for example 毛巾
     * with n of 3 gives 毛巾 第1批 through 毛巾 第3批.
     */
    private static String[] descriptions(String word, int n) {
        String[] list = new String[n];
        for (int i = 0; i < n; i++) {
            list[i] = word + " 第" + (i + 1) + "批";
        }
        return list;
    }

    /** Posts offers with one photo as the account, through the server's HTTP API. */
    private static void postOffers(String phone, String itemType, String... descriptions) throws IOException {
        // Logs in as the given account to get the token for its create calls.
        String token = post("app/login", new FormBody.Builder().add("fuserName", phone).add("fpassword", PASSWORD).build())
                .getAsJsonObject("items").get("ftoken").getAsString();
        for (String desc : descriptions) {
            // Sent as multipart because each offer carries a photo part; the token travels as a
            // form field.
            JsonObject answer = post("app/itemoffer/create", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("ftoken", token).addFormDataPart("fioDesc", desc).addFormDataPart("ftype", "O")
                    .addFormDataPart("busItemType", itemType)
                    .addFormDataPart("fioPics", "p.png", RequestBody.create(MediaType.parse("image/png"), PHOTO)).build());
            assertEquals("C000", answer.get("code").getAsString());
        }
    }

    private static JsonObject post(String endpoint, RequestBody body) throws IOException {
        // The endpoint is joined onto the stub server's base from ApiServer.start, under the
        // api.example segment.
        Request request = new Request.Builder().url(ApiServer.start() + "api.example/" + endpoint).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is read in full inside try-with-resources so the response is closed; the
            // code is checked by callers, not here.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
