/*
 * Drives the app and a stub API server end to end to check which industries appear as feed tabs,
 * which offers reach the pushed feed after subscribing by side, and how labels filter one
 * industry's feed. The static helpers at the top talk to the server over raw HTTP, playing another
 * device that logs in and posts offers, while the other helpers read or tap the screens. Every tap
 * helper idles the main looper so that posted work runs before the next check. Screens opened with
 * nextStarted and launch get their answers only through finishWith, which hands the closing
 * screen's result back to its opener.
 */
package com.sytalor.todaybusiness.subscribe;

import static java.nio.charset.StandardCharsets.UTF_8;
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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean.IitemsBean;
import com.sytalor.todaybusiness.lable.activity.LableDetailActivity;
import com.sytalor.todaybusiness.login.Welcome;
import com.sytalor.todaybusiness.opportunity.ItemFragment;
import com.sytalor.todaybusiness.opportunity.OpportunityFragment;
import com.sytalor.todaybusiness.subscribe.activity.SubscribeClassifyFirstActivity;
import com.sytalor.todaybusiness.subscribe.activity.SubscribeClassifyNoDataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

/**
 * Following industries (the feed's tabs), subscribing to them by side (the pushed feed), and the
 * labels that filter one industry's feed.
 */
public class FollowIndustriesTest extends AppTestCase {

    // ---- the server, as another user's device would use it ----

    private static String post(String endpoint, String token, String body, String type) throws IOException {
        // The token travels in the query string, not a header, so login calls this with an empty
        // token and the URL ends in an empty ftoken parameter.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + "api.example/" + endpoint + "?ftoken=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // Because setDoOutput(true) comes first, the connection is sent as a POST carrying these
        // bytes.
        c.getOutputStream().write(body.getBytes(UTF_8));
        // Reading the input stream sends the request and collects the whole answer; a non-2xx
        // answer makes getInputStream throw an IOException instead of returning the error body.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static String form(String endpoint, String token, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        // params are name/value pairs taken two at a time, and only the values are URL-encoded, so
        // form(e, t, "a", "b c") sends "a=b+c".
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], UTF_8));
        }
        return post(endpoint, token, body.toString(), "application/x-www-form-urlencoded");
    }

    private static String login(String phone) throws IOException {
        // Logs in afresh on every call and pulls items.ftoken out of the JSON answer, so every
        // postOffer runs under a brand-new token.
        String answer = form("app/login", "", "fuserName", phone, "fpassword", PASSWORD);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("items").get("ftoken").getAsString();
    }

    private static void postOffer(String phone, String side, String itemType, String desc) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Name/value pairs for the text parts: the description, the side and the item type.
        String[] fields = {"fioDesc", desc, "ftype", side, "busItemType", itemType};
        for (int i = 0; i < fields.length; i += 2) {
            // Each text part opens with the boundary line "--b", then carries its header, a blank
            // line and the value, each line ended by CRLF.
            body.write(("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(UTF_8));
        }
        // The picture goes last as a file part named fioPics whose body is the literal text shown,
        // and "--b--" closes the body; the boundary must match the "b" given in the Content-Type
        // below.
        body.write("--b\r\nContent-Disposition: form-data; name=\"fioPics\"; filename=\"p.jpg\"\r\n\r\nJPG\r\n--b--\r\n".getBytes(UTF_8));
        // The bytes are turned back into a UTF-8 string, and post encodes that string as UTF-8
        // again, so the multipart bytes arrive unchanged.
        post("app/itemoffer/create", login(phone), body.toString(UTF_8), "multipart/form-data; boundary=b");
    }

    // ---- what the screens show ----

    /** A tab of the main screen, or a page inside one (the industry tab's pages are its children). */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type, String id) {
        // Looks only one level down: each top-level tab plus its direct children, which is where
        // the industry pages sit.
        List<Fragment> all = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            all.add(tab);
            all.addAll(tab.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            // Returns the first fragment that is of the wanted type, has a created view and, when
            // id is given, carries that id in its "id" argument; a null id takes any instance.
            if (type.isInstance(f) && f.getView() != null && (id == null || id.equals(f.getArguments().getString("id")))) {
                return type.cast(f);
            }
        }
        // null until such a fragment exists, which lets callers poll for it with waitUntil.
        return null;
    }

    private static List<String> tabs(MainActivity main) {
        // The tab strip can be missing before the tabs load, and the loop's null check turns that
        // case into an empty list.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            names.add(text(tabs.getChildAt(i), R.id.lable_name));
        }
        return names;
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not the adapter's whole item
     * count.
     */
    private static List<String> rows(View feed) {
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.rv_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row may hold either of the two text views or both, and each one found adds its own
            // entry in this order.
            for (int id : new int[]{R.id.description, R.id.tv_content_up}) {
                TextView desc = (TextView) list.getChildAt(i).findViewById(id);
                if (desc != null) {
                    texts.add(desc.getText().toString());
                }
            }
        }
        return texts;
    }

    /** The industries a grid or list holds, in order. */
    private static List<String> names(Activity screen, int id) {
        // Reads the adapter's items rather than its views, so entries not on screen are counted
        // too; each item must be an IitemsBean.
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((IitemsBean) list.getItemAtPosition(i)).getFitemTypeName());
        }
        return names;
    }

    private static void pick(Activity screen, int id, String name) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
        // The position comes from the item list, so the click lands on the entry carrying that
        // industry name.
        int position = names(screen, id).indexOf(name);
        // Builds a fresh row view for the click and passes the position as the row id as well,
        // then idles the looper so the click's effects land.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels a flow of tags shows. */
    private static List<String> tags(View flow) {
        List<String> names = new ArrayList<>();
        // Each child of the flow is one tag, and its name is read from tv_lable_name.
        for (int i = 0; i < ((ViewGroup) flow).getChildCount(); i++) {
            names.add(text(((ViewGroup) flow).getChildAt(i), R.id.tv_lable_name));
        }
        return names;
    }

    private static void tapTag(View flow, String name) {
        ((ViewGroup) flow).getChildAt(tags(flow).indexOf(name)).performClick();
        // Idles so that whatever the tag's click handler posts has run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps with real touch events instead of performClick, so that a touch listener on the list
     * sees a down and an up on the row.
     */
    private static void tap(RecyclerView list, int row) {
        View target = list.getChildAt(row);
        // The row's rectangle starts in the row's own coordinates; offsetDescendantRectToMyCoords
        // moves it into the list's coordinates, so a row at y 100 with height 100 is tapped at y
        // 150.
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart, so the list sees a tap and not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to close and hands its result to the screen that opened it. */
    private static void finishWith(Activity screen, Activity host, Intent started) {
        // Waits for the screen to call finish, then gives the host the screen's result code and
        // intent, as onActivityResult would on a device; the request matching depends on started
        // being the intent the host launched.
        waitUntil(screen::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    // ---- following industries: the tabs ----

    @Test
    public void firstRunGoesThroughChoosingIndustriesToTheTabs() {
        // On a first sign-in the main screen starts the industry chooser with isFirst set and
        // closes itself.
        MainActivity main = signIn(WANG);
        Intent started = nextStarted(main);
        assertTrue(started.getBooleanExtra("isFirst", false));
        assertTrue(main.isFinishing());
        Activity choose = launch(started);
        // Waits until the chooser holds all 23 industries, none of them followed yet; the back
        // button stays hidden on a first run.
        waitUntil(() -> names(choose, R.id.gv_more).size() == 23);
        assertEquals(View.GONE, choose.findViewById(R.id.tv_back).getVisibility());

        // Finishing with nothing chosen only shows a toast and leaves the chooser open.
        click(choose, R.id.tv_finish);
        waitUntil(() -> "请至少选择一个行业".equals(latestToast()));
        assertFalse(choose.isFinishing());

        // Each picked industry moves into the followed grid in the order it was picked, and that
        // order becomes the order of the tabs.
        pick(choose, R.id.gv_more, "数码家电");
        pick(choose, R.id.gv_more, "服装服饰");
        assertEquals(List.of("数码家电", "服装服饰"), names(choose, R.id.gv_my));
        click(choose, R.id.tv_finish);
        // The first main screen has finished, so finishing the chooser starts a new main screen,
        // which shows just the two chosen tabs.
        MainActivity again = launch(nextStarted(choose));
        waitUntil(() -> tabs(again).size() == 2);
        assertEquals(List.of("数码家电", "服装服饰"), tabs(again));
    }

    @Test
    public void moreButtonChoosesAndOrdersTheTabs() {
        // This account starts with three tabs, and its chooser splits the same 23 industries into
        // 3 followed and 20 others.
        MainActivity main = signIn(ZHANG);
        waitUntil(() -> tabs(main).size() == 3);
        click(main, R.id.button_more_columns);
        Intent started = nextStarted(main);
        Activity choose = launch(started);
        waitUntil(() -> names(choose, R.id.gv_my).size() == 3 && names(choose, R.id.gv_more).size() == 20);

        // Picking a followed industry sends it back to the other grid, and picking it again adds
        // it at the end, after the industry added just before it.
        pick(choose, R.id.gv_my, "服装服饰");
        pick(choose, R.id.gv_more, "照明灯饰");
        pick(choose, R.id.gv_more, "服装服饰");
        click(choose, R.id.tv_finish);
        // The new order reaches the main screen only through the result handed back here.
        finishWith(choose, main, started);
        List<String> expected = List.of("数码家电", "家居家纺", "照明灯饰", "服装服饰");
        waitUntil(() -> tabs(main).equals(expected));

        // the app started again (signing in again would revoke the token the first screen holds)
        MainActivity later = launch(nextStarted(launch(Welcome.class)));
        // A restart through the welcome screen shows the same order, so the choice was stored and
        // not just kept on screen.
        waitUntil(() -> tabs(later).equals(expected));
    }

    // ---- subscribing by side: the pushed feed ----

    private static Activity openSubscribe(MainActivity main, boolean sale, String industry) {
        // Opens the feed tab, taps its subscribe button and checks the started screen's type
        // extra; the side is set on the following screen (tv_side_o when sale is true), and
        // picking an industry opens that industry's subscribe screen.
        click(main, R.id.tab_opportunity);
        OpportunityFragment feed = fragment(main, OpportunityFragment.class, null);
        feed.getView().findViewById(R.id.tv_dingyue).performClick();
        Intent started = nextStarted(main);
        assertEquals("I", started.getStringExtra("type"));
        Activity all = launch(started);
        waitUntil(() -> names(all, R.id.lv_first).size() == 23);
        if (sale) {
            click(all, R.id.tv_side_o);
        }
        pick(all, R.id.lv_first, industry);
        return launch(nextStarted(all));
    }

    /**
     * Waits for exactly the given number of laid-out rows.
     */
    private static RecyclerView loaded(Activity one, int id, int rows) {
        RecyclerView list = (RecyclerView) one.findViewById(id);
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Forces a refresh on every call, so each poll inside waitUntil fetches the feed again.
     */
    private static List<String> pushed(MainActivity main) {
        OpportunityFragment feed = fragment(main, OpportunityFragment.class, null);
        feed.onRefresh();
        settle();
        return rows(feed.getView());
    }

    @Test
    public void subscribingToASubIndustryBringsItsNewBuyRequestsToThePushedFeed() throws IOException {
        // Subscribes the buy side to the second row of sub-industries only.
        MainActivity main = signIn(LI);
        Activity one = openSubscribe(main, false, "机械设备");
        assertEquals("订阅求购行业", text(one.getWindow().getDecorView(), R.id.tv_title));
        tap(loaded(one, R.id.rv_second, 2), 1);
        click(one, R.id.tv_save);
        waitUntil(one::isFinishing);
        assertEquals("订阅成功", latestToast());

        // Two buy requests with different item types; only the one matching the tapped
        // sub-industry should reach the pushed feed.
        postOffer(WANG, "I", "101902", "求购电钻500把");
        postOffer(WANG, "I", "101901", "求购二手机床");
        waitUntil(() -> pushed(main).contains("求购电钻500把"));
        // Checked after the matching offer has arrived, so the refresh that would have brought
        // both has already run.
        assertFalse(pushed(main).contains("求购二手机床"));
    }

    @Test
    public void aWholeIndustryIsSubscribedOnOneSideAndCanBeDropped() throws IOException {
        MainActivity main = signIn(LI);
        // With the sale side picked, the single row of rv_first subscribes the whole industry on
        // that side only.
        Activity one = openSubscribe(main, true, "机械设备");
        assertEquals("订阅出售行业", text(one.getWindow().getDecorView(), R.id.tv_title));
        tap(loaded(one, R.id.rv_first, 1), 0);
        click(one, R.id.tv_save);
        waitUntil(one::isFinishing);

        postOffer(WANG, "O", "101901", "出售数控机床");
        postOffer(WANG, "I", "101901", "求购数控机床");
        waitUntil(() -> pushed(main).contains("出售数控机床"));
        assertFalse(pushed(main).contains("求购数控机床"));

        // Reopening the same screen shows the whole-industry row coloured as subscribed, and
        // tapping it again drops the subscription once saved.
        SubscribeClassifyFirstActivity again = launch(one.getIntent());
        RecyclerView whole = loaded(again, R.id.rv_first, 1);
        waitUntil(() -> ((TextView) whole.getChildAt(0).findViewById(R.id.tv_industry_one)).getCurrentTextColor() == 0xFFCC3D3D);
        tap(whole, 0);
        click(again, R.id.tv_save);
        waitUntil(again::isFinishing);
        postOffer(WANG, "O", "101901", "出售二手机床");
        // A single refresh after dropping no longer brings the new sale offer.
        assertFalse(pushed(main).contains("出售二手机床"));
    }

    @Test
    public void industryIconsFollowTheirIds() {
        signIn(LI);
        Activity all = launch(SubscribeClassifyNoDataActivity.class);
        waitUntil(() -> names(all, R.id.lv_first).size() == 23);
        AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.lv_first);
        String[][] rows = {{"装饰装修", "墙纸,地板"}, {"照明灯饰", "LED灯,吊灯"}};
        int[] icons = {R.drawable.icon_zhuangshi, R.drawable.icon_zhaoming};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(names(all, R.id.lv_first).indexOf(rows[i][0]), null, list);
            assertEquals(rows[i][1], text(row, R.id.tv_second_title));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_first_title)).getBackground()).getCreatedFromResId());
        }
    }

    // ---- labels: one industry's filter ----

    private static Intent sifting;

    /**
     * Keeps the started intent in the static sifting field because finishWith needs it to route
     * the result; each call overwrites it, so only the latest sifting screen can answer.
     */
    private static Activity openSifting(MainActivity main) {
        // The page with id "1000" has to exist and show rows before its header can open the
        // sifting screen.
        waitUntil(() -> fragment(main, ItemFragment.class, "1000") != null
                && !rows(fragment(main, ItemFragment.class, "1000").getView()).isEmpty());
        fragment(main, ItemFragment.class, "1000").getView().findViewById(R.id.title_recent).performClick();
        sifting = nextStarted(main);
        Activity sift = launch(sifting);
        // the filter in force and the hot labels come in two answers, in either order
        waitUntil(() -> !tags(sift.findViewById(R.id.tfl_mine)).isEmpty() && !tags(sift.findViewById(R.id.tfl_hot)).isEmpty());
        // Returns only after both tag flows have filled.
        return sift;
    }

    @Test
    public void siftingFiltersTheIndustrysFeedBySideAndLabel() {
        MainActivity main = signIn(ZHANG);
        Activity sift = openSifting(main);
        // The filter in force starts with a single label.
        assertEquals(List.of("连衣裙"), tags(sift.findViewById(R.id.tfl_mine)));
        // The tip view is captured once, so the later checks rely on the page keeping the same
        // view across the three siftings.
        View tip = fragment(main, ItemFragment.class, "1000").getView().findViewById(R.id.tv_tip1);
        click(sift, R.id.tv_side_i);
        click(sift, R.id.tv_confirm);
        finishWith(sift, main, sifting);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);

        sift = openSifting(main);
        // On reopening, the buy side chosen before is shown picked in the same colour value used
        // for picked tags below.
        assertEquals(0xFFCC3D3D, ((TextView) sift.findViewById(R.id.tv_side_i)).getCurrentTextColor());
        click(sift, R.id.tv_side_all);
        tapTag(sift.findViewById(R.id.tfl_hot), "T恤");
        click(sift, R.id.tv_confirm);
        finishWith(sift, main, sifting);
        // Settles and then asserts, because the tip staying visible is an unchanging state that
        // waiting would not test.
        settle();
        assertEquals(View.VISIBLE, tip.getVisibility());

        // the hot label of the filter in force comes picked
        sift = openSifting(main);
        View hot = sift.findViewById(R.id.tfl_hot);
        assertEquals(0xFFCC3D3D, ((TextView) ((ViewGroup) hot).getChildAt(tags(hot).indexOf("T恤"))
                .findViewById(R.id.tv_lable_name)).getCurrentTextColor());
        // After picking the other hot label the tip disappears and the feed holds a single
        // matching offer.
        tapTag(hot, "雪纺");
        click(sift, R.id.tv_confirm);
        finishWith(sift, main, sifting);
        waitUntil(() -> tip.getVisibility() == View.GONE);
        assertEquals(List.of("夏季新款雪纺连衣裙，现货5000件，支持混批"), rows(fragment(main, ItemFragment.class, "1000").getView()));
    }

    /** The tags of one group of labels, if its row is on screen. */
    private static View group(Activity edit, String name) {
        // Only laid-out group rows are searched, so a group scrolled off screen gives null until
        // the list is scrolled to it.
        RecyclerView groups = (RecyclerView) edit.findViewById(R.id.rv_groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (name.equals(text(groups.getChildAt(i), R.id.lable_name))) {
                return groups.getChildAt(i).findViewById(R.id.lable_detail_xcf);
            }
        }
        return null;
    }

    @Test
    public void labelsAreFollowedFoundCreatedAndDropped() {
        // The label editor lists three groups: the labels already followed, then two groups of
        // suggestions.
        MainActivity main = signIn(ZHANG);
        Activity sift = openSifting(main);
        click(sift, R.id.tv_manage);
        Intent started = nextStarted(sift);
        Activity edit = launch(started);
        loaded(edit, R.id.rv_groups, 3);
        assertEquals(List.of("连衣裙"), tags(group(edit, "已添加标签")));
        assertEquals(List.of("T恤"), tags(group(edit, "服装服饰")));
        assertEquals(List.of("雪纺"), tags(group(edit, "女装")));

        // Tapping a suggested label follows it and tapping a followed one drops it; a search
        // result and a newly created name are then followed as well.
        tapTag(group(edit, "服装服饰"), "T恤");
        tapTag(group(edit, "已添加标签"), "连衣裙");
        type(edit, R.id.et_search, "雪");
        RecyclerView found = loaded(edit, R.id.rv_search, 1);
        found.getChildAt(0).findViewById(R.id.lable_name).performClick();
        type(edit, R.id.et_search, "风衣");
        click(edit, R.id.tv_create);
        // Waits because creating a label is a server round trip before the followed group shows
        // it.
        waitUntil(() -> tags(group(edit, "已添加标签")).size() == 3);
        assertEquals(List.of("T恤", "雪纺", "风衣"), tags(group(edit, "已添加标签")));
        // The count shows the three followed labels against the limit of 100.
        assertEquals("已添加 3/100", text(edit.getWindow().getDecorView(), R.id.tv_count));

        click(edit, R.id.tv_finish);
        finishWith(edit, sift, started);
        // The editor's result refreshes the filter in force on the sifting screen.
        waitUntil(() -> tags(sift.findViewById(R.id.tfl_mine)).equals(List.of("T恤", "雪纺", "风衣")));
    }

    @Test
    public void noMoreThanAHundredLabelsAreFollowed() throws IOException {
        // The account already follows one label here, and the loop creates and follows 99 more
        // through the API, making 1 + 99 = 100, the limit.
        String token = login(ZHANG);
        for (int i = 1; i < 100; i++) {
            // Each create answers with the new label's id, which orderone then follows for item
            // type 1000.
            String answer = form("app/itemtag/create", token, "fitemTagName", "标签" + i, "busItemType", "1000");
            String id = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("items").get("fitemTagId").getAsString();
            form("app/itemtag/orderone", token, "fitemTypeId", "1000", "fitemTagId", id);
        }
        // The sign-in comes after the API calls, so the app loads the full 100 labels.
        signIn(ZHANG);
        Activity edit = launch(new Intent(RuntimeEnvironment.getApplication(), LableDetailActivity.class).putExtra("typeId", "1000"));
        // Waits on the adapter's item count because the third group may not be laid out; it is
        // scrolled to and awaited before group can find it.
        waitUntil(() -> ((RecyclerView) edit.findViewById(R.id.rv_groups)).getAdapter().getItemCount() == 3);
        ((RecyclerView) edit.findViewById(R.id.rv_groups)).scrollToPosition(2);
        waitUntil(() -> group(edit, "服装服饰") != null);
        assertEquals("已添加 100/100", text(edit.getWindow().getDecorView(), R.id.tv_count));
        // At the limit, tapping an unfollowed suggestion only shows a toast and the count stays
        // the same.
        tapTag(group(edit, "服装服饰"), "T恤");
        assertEquals("最多添加100个标签", latestToast());
        assertEquals("已添加 100/100", text(edit.getWindow().getDecorView(), R.id.tv_count));
    }
}
