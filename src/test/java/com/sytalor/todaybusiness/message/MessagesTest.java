package com.sytalor.todaybusiness.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMHub;
import com.hyphenate.chat.EMMessage;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.global.SessionFragment;
import com.sytalor.todaybusiness.login.SignInActivity;
import com.sytalor.todaybusiness.message.activity.ChatActivity;
import com.sytalor.todaybusiness.message.activity.OfferCommentActivity;
import com.sytalor.todaybusiness.message.activity.SECSystemNotifiActivity;
import com.sytalor.todaybusiness.message.activity.XiTongXiaoxiActivity;
import com.sytalor.todaybusiness.message.adapter.ConversationAdapter;
import com.sytalor.todaybusiness.message.adapter.ConversationListAdapter;
import com.sytalor.todaybusiness.message.fragment.CommentFragment;
import com.sytalor.todaybusiness.message.fragment.EaseConversationListFragment;
import com.sytalor.todaybusiness.message.fragment.MessageFragment;
import com.sytalor.todaybusiness.util.UserUtils;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import stub.server.ApiServer;

/**
 * The message tab: chats with other accounts (the list, its unread counts and the main screen's dot,
 * the chat, strangers' chats, the search), replies to one's offers under comments, follows under the
 * system notices, and how incoming messages are counted and notified.
 */
public class MessagesTest extends AppTestCase {
    private static final String ZHANG_ID = "10007";

    private ActivityController<MainActivity> mainController;

    /** Signs in as signIn does, keeping the main screen's controller to bring it back later. */
    private MainActivity signInKeeping(String phone) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.et_phone, phone);
        type(signIn, R.id.et_password, PASSWORD);
        click(signIn, R.id.btn_submit);
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn)).setup();
        waitUntil(() -> true);
        return mainController.get();
    }

    /** Calls the server as another device would; returns the envelope. */
    private static JsonObject api(String endpoint, String token, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder("ftoken=" + token);
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Signs in on another device: {token, user id}. */
    private static String[] otherDevice(String phone) throws Exception {
        JsonObject items = api("app/login", "", "fuserName", phone, "fpassword", PASSWORD).getAsJsonObject("items");
        return new String[]{items.get("ftoken").getAsString(), items.get("fuserId").getAsString()};
    }

    private static EaseConversationListFragment messageTab(MainActivity main) {
        click(main, R.id.tab_message);
        EaseConversationListFragment[] page = new EaseConversationListFragment[1];
        waitUntil(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof MessageFragment) {
                    for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                        if (child instanceof EaseConversationListFragment && child.isResumed()) {
                            page[0] = (EaseConversationListFragment) child;
                        }
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String line) {
        return ApiServer.log().contains(line);
    }

    @Test
    public void aMessageFromAnotherAccountShowsWithItsUnreadCountAndTheDotAndTheChatSendsTheReplyBack() throws Exception {
        MainActivity main = signInKeeping(ZHANG);
        String[] li = otherDevice(LI);
        api("app/user/follow", prefs().getString("ftoken", ""), "ffollowId", li[1]);
        View dot = main.findViewById(R.id.iv_new_message);
        assertEquals(View.GONE, dot.getVisibility());

        EMHub.send(li[1], ZHANG_ID, "手机壳还有货吗", null);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        ListView list = (ListView) messageTab(main).getView().findViewById(R.id.conversation_list);
        waitUntil(() -> list.getAdapter().getCount() == 1 && "李四".equals(text(row(list, 0), R.id.name)));
        assertEquals("1", text(row(list, 0), R.id.unread_msg_number));
        assertEquals("手机壳还有货吗", text(row(list, 0), R.id.message));

        tapRow(list, 0);
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, nextStarted(main)).setup();
        ChatActivity chat = chatController.get();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_title_name)).getText().toString());
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
        assertEquals(1, messages.getAdapter().getCount());
        type(chat, R.id.et_chat_input, "有，5000个");
        click(chat, R.id.btn_send);
        EMMessage reply = EMClient.getInstance().chatManager().getConversation(li[1]).getLastMessage();
        assertEquals(li[1], reply.getTo());
        assertEquals(EMMessage.Status.SUCCESS, reply.status());
        assertEquals(2, messages.getAdapter().getCount());
        // a message arriving while the chat is open shows there, read
        EMHub.send(li[1], ZHANG_ID, "好的", null);
        waitUntil(() -> messages.getAdapter().getCount() == 3);
        waitUntil(() -> logged("POST app/user/easemobonline -> C000"));
        settle();
        assertFalse(logged("POST app/msg/notifymsgg -> C000"));

        // back on the main screen everything is read
        chatController.pause().stop().destroy();
        mainController.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals("张三", UserUtils.getEaseUser(ZHANG_ID).getNick());
    }

    @Test
    public void chatsWithUsersOneDoesNotFollowGoUnderTheStrangersRowAndAnOfflineUserIsNotified() throws Exception {
        MainActivity main = signIn(ZHANG);
        View page = messageTab(main).getView();
        String[] wang = otherDevice(WANG);
        api("app/exit", wang[0]);
        View strangerRow = page.findViewById(R.id.rl_stranger);
        assertEquals(View.GONE, strangerRow.getVisibility());

        EMHub.send(wang[1], ZHANG_ID, "你好", null);
        waitUntil(() -> strangerRow.getVisibility() == View.VISIBLE);
        assertEquals("1", text(page, R.id.tv_stranger_count));
        assertEquals(0, ((ListView) page.findViewById(R.id.conversation_list)).getAdapter().getCount());
        strangerRow.performClick();
        ListView strangers = (ListView) page.findViewById(R.id.fl_stranger_list).findViewById(R.id.list);
        assertTrue(strangers.isShown());
        waitUntil(() -> strangers.getAdapter().getCount() == 1);
        assertEquals("王五", text(row(strangers, 0), R.id.name));

        tapRow(strangers, 0);
        ChatActivity chat = launch(nextStarted(main));
        type(chat, R.id.et_chat_input, "您好");
        click(chat, R.id.btn_send);
        waitUntil(() -> logged("push to " + wang[1] + ": new message from " + ZHANG_ID));
    }

    @Test
    public void searchListsTheChatsHoldingTheKeywordAndOpensTheChat() throws Exception {
        MainActivity main = signIn(ZHANG);
        EaseConversationListFragment page = messageTab(main);
        String li = otherDevice(LI)[1];
        String wang = otherDevice(WANG)[1];
        EMHub.send(li, ZHANG_ID, "手机壳报价多少", null);
        EMHub.send(li, ZHANG_ID, "手机壳样品寄出了", null);
        Thread.sleep(10);
        EMHub.send(wang, ZHANG_ID, "连衣裙有吗", null);
        EMHub.send(wang, ZHANG_ID, "手机壳也要", null);
        settle();

        type(main, R.id.et_search_message, "手机壳");
        ListView results = (ListView) page.getView().findViewById(R.id.lv_search_result);
        assertTrue(results.isShown());
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("手机壳也要", text(row(results, 0), R.id.message));
        assertEquals(main.getString(R.string.search_conversation, 2, "手机壳"), text(row(results, 1), R.id.message));

        // a chat with several matches lists them; a match opens its chat
        tapRow(results, 1);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("手机壳样品寄出了", text(row(results, 1), R.id.message));
        tapRow(results, 1);
        assertEquals(li, nextStarted(main).getStringExtra("userId"));
        // one match opens the chat at once
        type(main, R.id.et_search_message, "连衣裙");
        tapRow(results, 0);
        assertEquals(wang, nextStarted(main).getStringExtra("userId"));

        page.resetSearch();
        assertFalse(results.isShown());
        assertTrue(page.getView().findViewById(R.id.conversation_list).isShown());
    }

    @Test
    public void aReplyToMyOfferRaisesTheReplyCountAndShowsUnderComments() throws Exception {
        MainActivity main = signIn(ZHANG);
        View page = messageTab(main).getView();
        String li = otherDevice(LI)[0];
        String offer = api("app/itemoffer/data", li, "fuserId", ZHANG_ID).getAsJsonArray("items").get(0)
                .getAsJsonObject().get("fioId").getAsString();
        api("app/itemofferreply/create", li, "busItemOffer", offer, "fline1", "能便宜点吗");

        TextView count = (TextView) page.findViewById(R.id.tv_offer_comment_count);
        waitUntil(() -> count.isShown());
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_message).getVisibility());

        page.findViewById(R.id.rl_offer_comment).performClick();
        OfferCommentActivity comments = launch(nextStarted(main));
        CommentFragment replies = null;
        for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) {
                replies = (CommentFragment) f;
            }
        }
        RecyclerView list = (RecyclerView) replies.getView().findViewById(R.id.rv_list);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.comment_content) != null);
        assertEquals("能便宜点吗", text(list.getChildAt(0), R.id.comment_content));
        assertEquals("李四", text(list.getChildAt(0), R.id.tv_name));
        // seen: the count goes
        waitUntil(() -> !count.isShown());
        assertEquals(0, prefs().getInt(ZHANG_ID + "replyCount", -1));

        // a reply opens its offer
        View item = list.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = nextStarted(comments);
        assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(offer, detail.getStringExtra("fioId"));
    }

    @Test
    public void aFollowRaisesTheNoticeCountAndShowsInTheNotices() throws Exception {
        MainActivity main = signIn(ZHANG);
        View page = messageTab(main).getView();
        String[] wang = otherDevice(WANG);
        api("app/user/follow", wang[0], "ffollowId", ZHANG_ID);

        TextView count = (TextView) page.findViewById(R.id.tv_system_notice_count);
        waitUntil(() -> count.isShown());
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_message).getVisibility());

        page.findViewById(R.id.rl_system_notice).performClick();
        XiTongXiaoxiActivity notices = launch(nextStarted(main));
        ListView list = (ListView) notices.findViewById(R.id.lv_system_notice);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("王五", text(row(list, 0), R.id.tv_xiaomi_username));
        waitUntil(() -> !count.isShown());
        assertEquals(0, prefs().getInt(ZHANG_ID + "sysMsgCount", -1));

        // a notice arriving while they are shown is added and seen
        String[] li = otherDevice(LI);
        api("app/user/unfollow", li[0], "ffollowId", ZHANG_ID);
        api("app/user/follow", li[0], "ffollowId", ZHANG_ID);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_xiaomi_username));
        assertEquals(0, prefs().getInt(ZHANG_ID + "sysMsgCount", -1));

        row(list, 1).findViewById(R.id.rl_friend_notify).performClick();
        Intent profile = nextStarted(notices);
        assertEquals(OtherInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(wang[1], profile.getStringExtra("fuserId"));
    }

    @Test
    public void anAdvertorialShowsInTheNoticesAndItsLinkOpensItsPage() throws Exception {
        MainActivity main = signIn(ZHANG);
        View page = messageTab(main).getView();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ApiServer.publishNotice("钢材八折", picture.toByteArray(), "<html><body>钢材八折，限本周</body></html>");

        TextView count = (TextView) page.findViewById(R.id.tv_system_notice_count);
        waitUntil(() -> count.isShown());
        page.findViewById(R.id.rl_system_notice).performClick();
        XiTongXiaoxiActivity notices = launch(nextStarted(main));
        ListView list = (ListView) notices.findViewById(R.id.lv_system_notice);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("钢材八折", text(row, R.id.tv_xiaomi_content));

        row.findViewById(R.id.tv_see_detailed).performClick();
        SECSystemNotifiActivity detail = launch(nextStarted(notices));
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_system_notification)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("钢材八折，限本周"));
        }
    }

    @Test
    public void noticesArrivingTogetherAreAllCounted() throws Exception {
        signIn(ZHANG);
        Map<String, String> follow = Collections.singletonMap("", "C");
        // the hub hands the listeners a batch of two notices
        Method deliver = EMChatManager.class.getDeclaredMethod("notifyReceived", List.class);
        deliver.setAccessible(true);
        deliver.invoke(EMClient.getInstance().chatManager(), Arrays.asList(
                EMHub.send("admin", "nobody", "王五关注了你", follow), EMHub.send("admin", "nobody", "李四关注了你", follow)));
        assertEquals(2, prefs().getInt(ZHANG_ID + "sysMsgCount", 0));
    }

    /** The app's process goes to the background. */
    private static void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aMessageArrivingInTheBackgroundIsNotifiedWithTheSendersName() throws Exception {
        signIn(ZHANG);
        String li = otherDevice(LI)[1];
        toBackground();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        EMHub.send(li, ZHANG_ID, "在吗", null);
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("李四: 在吗", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aNoticeArrivingInTheBackgroundIsCounted() throws Exception {
        signIn(ZHANG);
        String wang = otherDevice(WANG)[0];
        toBackground();
        api("app/user/follow", wang, "ffollowId", ZHANG_ID);
        waitUntil(() -> prefs().getInt(ZHANG_ID + "sysMsgCount", 0) == 1);
    }

    /** A forced logout from the message tab (a SessionFragment) and from its chats page (an ImBaseFragment). */
    private static void forceLogoutTwice(MainActivity main, boolean leave) {
        EaseConversationListFragment page = messageTab(main);
        SessionFragment tab = (SessionFragment) page.getParentFragment();
        tab.handleTokenError();
        page.forceLogout();
        if (leave) {
            main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        }
        assertEquals(SignInActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", prefs().getString("ftoken", null));
        assertFalse(prefs().getBoolean("isZaiXian", true));
    }

    @Test
    public void aForcedLogoutEndsTheSessionThoughTheChatLogoutFails() {
        MainActivity main = signIn(ZHANG);
        EMClient.getInstance().setLogoutErrorForTest("network unreachable");
        forceLogoutTwice(main, false);
    }

    @Test
    public void aForcedLogoutEndsTheSessionThoughItsScreenIsGoneBeforeTheChatLogoutAnswers() {
        forceLogoutTwice(signIn(ZHANG), true);
    }

    @Test
    public void theCommentListsShowAgainWhenTheirViewIsMadeAnew() {
        OfferCommentActivity comments = launch(new Intent(signIn(ZHANG), OfferCommentActivity.class));
        FragmentManager fm = comments.getSupportFragmentManager();
        for (Fragment list : fm.getFragments()) {
            fm.beginTransaction().detach(list).commitNow();
            fm.beginTransaction().attach(list).commitNow();
            assertNotNull(((RecyclerView) list.getView().findViewById(R.id.rv_list)).getAdapter());
        }
    }

    /** Filters the list and waits for the result; returns the rows shown. */
    static int filter(ArrayAdapter<?> adapter, String text) {
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitUntil(() -> done[0]);
        return adapter.getCount();
    }

    /** Chats from WANG (one message with 手机壳) and LI (two), and an empty one with a peer not stored. */
    private List<EMConversation> threeChats() throws Exception {
        String li = otherDevice(LI)[1];
        String wang = otherDevice(WANG)[1];
        EMHub.send(wang, ZHANG_ID, "手机壳也要", null);
        EMHub.send(li, ZHANG_ID, "手机壳报价多少", null);
        EMHub.send(li, ZHANG_ID, "手机壳样品寄出了", null);
        waitUntil(() -> UserUtils.getEaseUser(li) != null && UserUtils.getEaseUser(wang) != null);
        EMChatManager chats = EMClient.getInstance().chatManager();
        return Arrays.asList(chats.getConversation(wang), chats.getConversation(li),
                chats.getConversation("10099", EMConversation.EMConversationType.Chat, true));
    }

    @Test
    public void conversationFiltersSearchEveryChatOnceAndKeepUpWithNewChats() throws Exception {
        signIn(ZHANG);
        List<EMConversation> chats = threeChats();
        Context app = RuntimeEnvironment.getApplication();
        List<EMConversation> mine = new ArrayList<>(chats.subList(0, 2));
        List<EMConversation> search = new ArrayList<>(chats.subList(0, 2));
        for (ArrayAdapter<?> adapter : Arrays.asList(new ConversationAdapter(app, 0, mine), new ConversationListAdapter(app, 0, search, ""))) {
            List<EMConversation> shown = adapter instanceof ConversationAdapter ? mine : search;
            assertEquals(2, filter(adapter, "手机壳"));
            assertEquals(1, filter(adapter, "样品"));
            assertEquals(2, filter(adapter, "手机壳"));
            // the owner refills the list with a new chat; an empty search shows it
            shown.clear();
            shown.addAll(chats);
            adapter.notifyDataSetChanged();
            assertEquals(3, filter(adapter, ""));
        }
    }

    @Test
    public void aRecycledConversationRowShowsOnlyItsOwnChat() throws Exception {
        signIn(ZHANG);
        List<EMConversation> chats = threeChats();
        Context app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        for (ArrayAdapter<?> adapter : Arrays.asList(new ConversationAdapter(app, 0, chats), new ConversationListAdapter(app, 0, chats, "手机壳"))) {
            View row = adapter.getView(0, null, parent);
            assertEquals("王五", text(row, R.id.name));
            assertFalse(text(row, R.id.time).isEmpty());
            if (adapter instanceof ConversationListAdapter) {
                adapter.getView(1, row, parent);
                assertEquals("", text(row, R.id.time));
            }
            adapter.getView(2, row, parent);
            assertEquals("10099", text(row, R.id.name));
            assertEquals("", text(row, R.id.message));
            assertEquals("", text(row, R.id.time));
        }
    }
}
