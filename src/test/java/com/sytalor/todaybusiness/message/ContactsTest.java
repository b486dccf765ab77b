/*
 * Drives the contact features of the message tab from end to end. Each test signs in as a seeded
 * account, finds the ContactListFragment inside MessageFragment, and checks what the screens show
 * by collecting their visible texts. Other accounts' actions, such as logging in, following,
 * registering and renaming, are posted straight to ApiServer with a separate OkHttpClient.
 * PhoneContacts replaces the phone's address book. A few tests check adapters and the DBManager
 * store directly, including how rows behave when their views are reused.
 */
package com.sytalor.todaybusiness.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.bean.ContactBean;
import com.sytalor.todaybusiness.loader.db.DBManager;
import com.sytalor.todaybusiness.message.activity.ContactSearchResultActivity;
import com.sytalor.todaybusiness.message.activity.LabelActivity;
import com.sytalor.todaybusiness.message.activity.NewFriendsActivity;
import com.sytalor.todaybusiness.message.adapter.ContactAdapter;
import com.sytalor.todaybusiness.message.adapter.NewFriendsSearchAdapter;
import com.sytalor.todaybusiness.message.fragment.ContactListFragment;
import com.sytalor.todaybusiness.message.fragment.MessageFragment;
import com.sytalor.todaybusiness.view.EaseContactList;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stub.server.ApiServer;

/**
 * The message tab's contacts: following, fans (new friends), the phone's contacts, search and
 * contact labels.
 */
public class ContactsTest extends AppTestCase {

    @Test
    public void followingFromTheUsersPageAddsThemToContactsAndUsersIFollow() throws IOException {
        // The id comes from a direct server login, so that the user page below can be opened for
        // this account.
        String zhang = idOf(ZHANG);
        MainActivity main = signIn(WANG);
        ContactListFragment contacts = openContacts(main);
        // settle first, so the absence is checked after the list has loaded and not before.
        settle();
        assertFalse(texts(contactList(contacts)).contains("张三"));

        // The user page is opened by hand with the id extra rather than through a click.
        OtherInformationActivity page = launch(new Intent(main, OtherInformationActivity.class).putExtra("fuserId", zhang));
        waitUntil(() -> texts(page.findViewById(R.id.tv_user_name)).contains("张三"));
        // The follow click must update the list in the fragment that is still open, with no manual
        // refresh.
        page.findViewById(R.id.ll_guanzhu).performClick();
        waitUntil(() -> texts(contactList(contacts)).contains("张三"));

        // The followed-users row starts a screen from the main activity, and the test launches it
        // from the recorded intent.
        contacts.getView().findViewById(R.id.rl_concerned_user).performClick();
        Activity concerned = launch(nextStarted(main));
        waitUntil(() -> texts(concerned.findViewById(R.id.lv_concerned_user)).contains("张三"));

        // Row 0 is the only contact, the account just followed, and tapping it must open that
        // account's page with its id.
        tap(((EaseContactList) contactList(contacts)).getListView(), 0);
        Intent user = nextStarted(main);
        assertEquals(OtherInformationActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(zhang, user.getStringExtra("fuserId"));
    }

    @Test
    public void contactsAreSortedByInitialWithHashLast() throws IOException {
        // WANG is given a Latin alias through the server, so the list mixes Latin and Chinese
        // initials.
        JsonObject wang = post("app/login", new FormBody.Builder().add("fuserName", WANG).add("fpassword", PASSWORD).build())
                .getAsJsonObject("items");
        post("app/user/update", new FormBody.Builder().add("ftoken", wang.get("ftoken").getAsString())
                .add("fuserAlias", "Amy").build());
        MainActivity main = signIn(LI);
        // LI follows the renamed account using the app's own token read from the prefs.
        post("app/user/follow", new FormBody.Builder().add("ftoken", prefs().getString("ftoken", ""))
                .add("ffollowId", wang.get("fuserId").getAsString()).build());
        ContactListFragment contacts = openContacts(main);
        waitUntil(() -> texts(contactList(contacts)).contains("Amy") && texts(contactList(contacts)).contains("张三"));
        List<String> shown = texts(contactList(contacts));
        // The expected order is the "A" header, then the Latin alias, then the "#" header, then
        // the Chinese alias, which falls under "#".
        assertTrue(shown.indexOf("A") < shown.indexOf("Amy") && shown.indexOf("Amy") < shown.indexOf("#")
                && shown.indexOf("#") < shown.indexOf("张三"));
    }

    /** The fan's row turns to "followed"; the fan is in the contacts, also from the local store when offline. */
    @Test
    public void fanFollowedBackFromNewFriendsMovesToContacts() {
        MainActivity main = signIn(ZHANG);
        ContactListFragment contacts = openContacts(main);
        contacts.getView().findViewById(R.id.rl_new_friend).performClick();
        NewFriendsActivity friends = launch(nextStarted(main));
        View fans = friends.findViewById(R.id.lv_fans);
        // The fan row must show the fan and the follow-back label before it is clicked.
        waitUntil(() -> texts(fans).contains("李四") && texts(fans).contains("+关注"));

        // findViewById on the list returns the button of the first matching row.
        fans.findViewById(R.id.rl_fensi_guanzhu).performClick();
        waitUntil(() -> texts(fans).contains("已关注"));
        // No visible row may still offer the follow-back label.
        assertFalse(texts(fans).contains("+关注"));

        // With the server unreachable, the refreshed list must come from the local store. The
        // finally block brings the server back so that a failed wait does not leave later tests
        // offline.
        offline(true);
        try {
            pull(contacts.getView().findViewById(R.id.refresh_view));
            waitUntil(() -> texts(contactList(contacts)).contains("李四"));
        } finally {
            offline(false);
        }
        // The server log confirms that the follow succeeded with code C000.
        assertTrue(ApiServer.log().contains("POST app/user/follow -> C000"));
    }

    @Test
    public void phoneContactsWithoutAccountAreListedForInvitation() {
        // The provider is registered under the contacts authority, so the app's address-book
        // queries read PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        MainActivity main = signIn(ZHANG);
        NewFriendsActivity friends = launch(new Intent(main, NewFriendsActivity.class));
        View phone = friends.findViewById(R.id.lv_phone_contacts);
        waitUntil(() -> texts(phone).contains("老同学"));
        // The contact whose number, written with spaces, belongs to a seeded account must not be
        // offered for invitation.
        assertFalse(texts(phone).contains("李四"));

        // This is the first row's invite button; the server logs the invite with the number's
        // dashes removed.
        phone.findViewById(R.id.tv_invite).performClick();
        waitUntil(() -> texts(phone).contains("已邀请"));
        assertTrue(ApiServer.log().stream().anyMatch(l -> l.startsWith("invite 13900000000 from ")));
        // the invited row's view reused for the next contact, and a new view for the invited one
        ListView list = (ListView) phone;
        // A reused view bound to position 1 must show the plain invite label again, while a fresh
        // view for position 0 still shows invited, so the state follows the data, not the view.
        View row = list.getChildAt(0);
        assertEquals("邀请", text(list.getAdapter().getView(1, row, list), R.id.tv_invite));
        assertEquals("已邀请", text(list.getAdapter().getView(0, null, list), R.id.tv_invite));
    }

    /** A fan's row used again for the same fan shows the company badge, and a follow made on it stays. */
    @Test
    public void aRecycledFanRowKeepsItsBadgeAndTheFollowMadeOnIt() throws IOException {
        // Two accounts follow WANG through direct server logins, which gives WANG exactly two
        // fans.
        String wang = idOf(WANG);
        for (String fan : new String[]{ZHANG, LI}) {
            String token = post("app/login", new FormBody.Builder().add("fuserName", fan).add("fpassword", PASSWORD).build())
                    .getAsJsonObject("items").get("ftoken").getAsString();
            post("app/user/follow", new FormBody.Builder().add("ftoken", token).add("ffollowId", wang).build());
        }
        NewFriendsActivity friends = launch(new Intent(signIn(WANG), NewFriendsActivity.class));
        ListView fans = friends.findViewById(R.id.lv_fans);
        waitUntil(() -> fans.getAdapter().getCount() == 2);
        // The order of the fans is not assumed; ZHANG's index is found by alias.
        int zhang = "张三".equals(((User) fans.getAdapter().getItem(0)).getFuserAlias()) ? 0 : 1;
        // The same view is bound twice for the same fan, as a reused view would be, and the badge
        // must still have an image afterwards.
        View row = fans.getAdapter().getView(zhang, null, fans);
        fans.getAdapter().getView(zhang, row, fans);
        assertTrue(((ImageView) row.findViewById(R.id.iv_fans_renzhneg)).getDrawable().getIntrinsicWidth() > 0);
        // After a follow from that row, binding it again must keep the followed state visible.
        row.findViewById(R.id.rl_fensi_guanzhu).performClick();
        waitUntil(() -> row.findViewById(R.id.rl_fensi_yiguanzhu).getVisibility() == View.VISIBLE);
        fans.getAdapter().getView(zhang, row, fans);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_fensi_yiguanzhu).getVisibility());
    }

    /** A searched fan's row without a company used again for one with a company shows it. */
    @Test
    public void aRecycledSearchRowShowsTheFansCompany() {
        NewFriendsSearchAdapter adapter = new NewFriendsSearchAdapter(RuntimeEnvironment.getApplication());
        // The first fan has no company and the second has one. Binding the second into the first's
        // view must fill in both the company and the badge.
        for (String company : new String[]{null, "义乌饰品"}) {
            MyFansBean fan = new MyFansBean();
            fan.setFuserAlias("李四");
            fan.setBusUserVipEEName(company);
            adapter.getFans().add(fan);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertTrue(texts(row).contains("义乌饰品"));
        assertTrue(((ImageView) row.findViewById(R.id.iv_fans_renzhneg)).getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void contactFilterSearchesAllContactsAndANewListReplacesTheRows() {
        List<EaseUser> users = new ArrayList<>();
        for (String nick : new String[]{"张三", "张飞", "李四"}) {
            EaseUser user = new EaseUser(nick);
            user.setNick(nick);
            users.add(user);
        }
        // The adapter gets a copy, so users stays whole for the second adapter below.
        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(users));
        // filter returns the number of matching rows: the full alias matches one and the shared
        // first character matches two.
        assertEquals(1, MessagesTest.filter(adapter, "张三"));
        assertEquals(2, MessagesTest.filter(adapter, "张"));

        // The adapter is built with one user and then given all three through setUsers, so the
        // count and the third row must come from the new list.
        adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(users.subList(0, 1)));
        adapter.setUsers(users);
        assertEquals(3, adapter.getCount());
        assertEquals("李四", adapter.getUser(2).getNick());
    }

    @Test
    public void searchFindsAContactAndANewUser() throws IOException {
        // This is a new account whose alias shares its first character with a contact, and LI does
        // not follow it.
        post("app/sendcheckcode", new FormBody.Builder().add("fphone", "13800000009").build());
        post("app/register", new FormBody.Builder().add("fphone", "13800000009").add("fpassword", PASSWORD)
                .add("code", ApiServer.lastCheckCode("13800000009")).add("fuserAlias", "张飞").build());
        MainActivity main = signIn(LI);
        ContactListFragment contacts = openContacts(main);
        waitUntil(() -> texts(contactList(contacts)).contains("张三"));

        EditText query = contacts.getView().findViewById(R.id.query);
        query.setText("张");
        // Pressing Enter in the query field starts the search screen from the main activity.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ContactSearchResultActivity result = launch(nextStarted(main));
        View found = result.findViewById(R.id.rv_search_contacts);
        View newUsers = result.findViewById(R.id.lv_search_new_user);
        // The new account must appear only among new users, and the followed one among the
        // contacts.
        waitUntil(() -> texts(newUsers).contains("张飞") && texts(found).contains("张三"));
        assertFalse(texts(found).contains("张飞"));
    }

    @Test
    public void labelWithTwoMembersIsListedRenamedAndDeleted() throws IOException {
        MainActivity main = signIn(LI);
        post("app/user/follow", new FormBody.Builder().add("ftoken", prefs().getString("ftoken", ""))
                .add("ffollowId", idOf(WANG)).build());
        ContactListFragment contacts = openContacts(main);
        waitUntil(() -> texts(contactList(contacts)).contains("王五"));
        contacts.getView().findViewById(R.id.rl_label).performClick();
        LabelActivity labels = launch(nextStarted(main));
        AdapterView<?> list = labels.findViewById(R.id.lv_label);
        AdapterView<?> tiles = labels.findViewById(R.id.gv_label_user);
        AdapterView<?> picker = labels.findViewById(R.id.lv_select_contacts);
        // settle lets the label screen finish loading before the first click.
        settle();

        // A label needs a name.
        click(labels, R.id.tv_new_label);
        click(labels, R.id.tv_label_save);
        // The refusal is a toast; the test waits for its exact text.
        waitUntil(() -> "请输入标签名称".equals(latestToast()));

        // Tile 0 opens the contact picker, which must list both followed accounts.
        tap(tiles, 0);
        waitUntil(() -> texts(picker).contains("张三") && texts(picker).contains("王五"));
        tap(picker, 0);
        tap(picker, 1);
        click(labels, R.id.tv_select_ok);
        // After both contacts are picked, the grid holds four tiles.
        assertEquals(4, tiles.getCount());
        type(labels, R.id.et_label_name, "客户");
        click(labels, R.id.tv_label_save);
        // The saved label is listed with its member count in parentheses.
        waitUntil(() -> texts(list).contains("客户") && texts(list).contains("(2)"));

        // Opening the saved label loads its members, and saving it under a new name must keep both
        // of them.
        tap(list, 0);
        waitUntil(() -> texts(tiles).contains("张三") && texts(tiles).contains("王五"));
        type(labels, R.id.et_label_name, "老客户");
        click(labels, R.id.tv_label_save);
        waitUntil(() -> texts(list).contains("老客户") && texts(list).contains("(2)"));

        tap(list, 0);
        // Deleting the label must leave an empty list that is still visible, and the server must
        // log the destroy with C000.
        waitUntil(() -> tiles.getCount() == 4);
        click(labels, R.id.tv_label_delete);
        waitUntil(() -> list.getCount() == 0 && list.getVisibility() == View.VISIBLE);
        assertTrue(ApiServer.log().contains("POST app/usergroup/destroy -> C000"));
    }

    // ---- helpers ----

    /** The phone's address book: one contact with an account (李四), two without. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same three rows and ignores projection, selection and order,
            // so the app always sees these two columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"李四", "138 0000 0002"});
            cursor.addRow(new Object[]{"老同学", "139-0000-0000"});
            cursor.addRow(new Object[]{"老邻居", "139-0000-0001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // All write and type methods do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clicking the tab shows MessageFragment. The contacts page is taken only once its view
     * exists, because callers look up views inside it.
     */
    private static ContactListFragment openContacts(MainActivity main) {
        click(main, R.id.tab_message);
        ContactListFragment[] found = new ContactListFragment[1];
        waitUntil(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof MessageFragment) {
                    for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                        if (page instanceof ContactListFragment && page.getView() != null) {
                            found[0] = (ContactListFragment) page;
                        }
                    }
                }
            }
            return found[0] != null;
        });
        // This click happens only after the page has been found.
        main.findViewById(R.id.contact_rl).performClick();
        return found[0];
    }

    private static View contactList(ContactListFragment contacts) {
        return contacts.getView().findViewById(R.id.contact_list);
    }

    /** The texts of the visible text views under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views are skipped along with their children, so a row that is not shown
        // contributes no texts.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void tap(AdapterView<?> list, int position) {
        // getChildAt takes an index relative to the first visible row, and the wait covers rows
        // that have not been laid out yet.
        waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // One looper step lets the click's posted work run before the caller checks anything.
        waitUntil(() -> true);
    }

    /** A finger pulling the layout down and letting go. */
    private static void pull(View layout) {
        // The finger goes down at y 10, moves to 40 and then to 400, and lifts 10 ms apart each
        // time: a 390 px drag downward at x 50.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 400};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }

    /** An account's id, from signing it in on the server directly (not for the account the app uses). */
    private static String idOf(String phone) throws IOException {
        return post("app/login", new FormBody.Builder().add("fuserName", phone).add("fpassword", PASSWORD).build())
                .getAsJsonObject("items").get("fuserId").getAsString();
    }

    private static JsonObject post(String endpoint, FormBody body) throws IOException {
        // The endpoint is appended under "api.example/" on ApiServer's base address.
        Request request = new Request.Builder().url(ApiServer.start() + "api.example/" + endpoint).post(body).build();
        // A new OkHttpClient is used, not the app's, so these calls never count toward quiet.
        // Try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // This throws if the body is not a JSON object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void savedContactsKeepTheirNamesAndFollowFlagsAndPhoneContactsCompareBothWays() {
        // A nick containing an apostrophe is saved through addUser and the second user through
        // addUsers; both sets of names and follow flags must read back unchanged.
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        EaseUser one = new EaseUser("u1"), two = new EaseUser("u2");
        one.setNick("O'Neil");
        one.setFmeFollow("Y");
        one.setFfollow("N");
        two.setFmeFollow("N");
        two.setFfollow("Y");
        db.addUser(one);
        db.addUsers(Collections.singletonList(two));
        assertEquals("O'Neil", db.findUserById("u1").getNick());
        assertEquals("Y,N", db.findUserById("u1").getFmeFollow() + "," + db.findUserById("u1").getFfollow());
        assertEquals("N,Y", db.findUserById("u2").getFmeFollow() + "," + db.findUserById("u2").getFfollow());

        ContactBean named = new ContactBean(), nameless = new ContactBean();
        named.setPhoneName("Zhang");
        named.setPhoneNumber("13800000001");
        nameless.setPhoneNumber("13800000001");
        // Only symmetry is checked: whatever equals says about a named and an unnamed contact with
        // the same number, it must say in both directions.
        assertEquals(named.equals(nameless), nameless.equals(named));
    }
}
