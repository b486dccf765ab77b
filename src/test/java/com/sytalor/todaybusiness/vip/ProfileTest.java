/*
 * Drives the profile screens end to end under Robolectric against the stub ApiServer. Each test
 * signs in an account, opens screens by tapping as a user would, and answers the pickers, camera
 * and crop those screens start. It then checks both the views and what the server returns for the
 * same data. Started screens are never run by the system: a test takes the intent with
 * nextStarted, launches it itself, and hands the result back through returnTo or receiveResult, so
 * these calls must come in that order. The signed-in account's token in the preferences is what
 * api and post use, so a later signIn switches whose data they read and write.
 */
package com.sytalor.todaybusiness.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.login.region.RegionActivity;
import com.sytalor.todaybusiness.message.activity.ChatActivity;
import com.sytalor.todaybusiness.mycenter.activity.AddressActivity;
import com.sytalor.todaybusiness.mycenter.activity.MySetActivity;
import com.sytalor.todaybusiness.mycenter.activity.OtherGongSiXaingqingActivity;
import com.sytalor.todaybusiness.mycenter.activity.UserIdentityActivity;
import com.sytalor.todaybusiness.mycenter.activity.XiuGaiJianjieActivity;
import com.sytalor.todaybusiness.mycenter.activity.XiuGaiNichengActivity;
import com.sytalor.todaybusiness.mycenter.adapter.MyFansAdapter;
import com.sytalor.todaybusiness.mycenter.adapter.MyOfferAdapter;
import com.sytalor.todaybusiness.opportunity.OfferListAdapter;
import com.sytalor.todaybusiness.vip.activity.MingpianActivity;
import com.sytalor.todaybusiness.vip.activity.MyInformationActivity;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;
import com.sytalor.todaybusiness.vip.activity.OtherPersonalEdit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ApiServer;

/**
 * Profiles: my profile editor, my page, another user's page and the business card.
 */
public class ProfileTest extends AppTestCase {

    @Test
    public void editorChangesShowOnMyPageAndToAnotherAccount() throws IOException {
        // The id is read before any change so the other account can open this same user's page
        // later in the test.
        MyInformationActivity editor = openEditor(signIn(LI));
        String liId = text(editor, R.id.tv_id);
        assertEquals("李四", text(editor, R.id.tv_nicheng));

        // Each change runs the row's own screen and returns its result to the editor, so the
        // editor's labels are only updated after returnTo has idled the looper.
        change(editor, R.id.rl_nicehng, R.id.et_xiugai_nicehng, "李老四", R.id.tv_nicehng_save);
        change(editor, R.id.rl_jianjie, R.id.et_jianjie, "批发小家电", R.id.tv_jianjie_save);
        change(editor, R.id.rl_dizhi, R.id.et_address, "广州市天河路1号", R.id.tv_address_save);
        // The identity screen receives the current identity as an extra; this seeded account
        // starts as "A".
        Intent started = nextStartedAfterClick(editor, R.id.rl_identity_container);
        assertEquals("A", started.getStringExtra("identity"));
        // Row 4 of the identity list is the one that, as the later assertions show, the server
        // stores as fuserType "E".
        UserIdentityActivity identity = launch(started);
        ((ListView) identity.findViewById(R.id.lv_identity)).performItemClick(null, 4, 4);
        returnTo(editor, started, identity);
        started = nextStartedAfterClick(editor, R.id.rl_diqu);
        RegionActivity region = launch(started);
        // The letter list is filled asynchronously, and the search is typed only once it exists so
        // that the search list has data to filter.
        waitUntil(() -> ((ListView) region.findViewById(R.id.lv_region_letters)).getAdapter() != null);
        type(region, R.id.et_region_search, "深圳");
        ((ListView) region.findViewById(R.id.lv_region_search)).performItemClick(null, 0, 0);
        returnTo(editor, started, region);
        // The region label changes only after the result is handled, so this wait has to come
        // before the field checks below.
        waitUntil(() -> "深圳市".equals(text(editor, R.id.tv_diqu)));

        assertEquals("李老四", text(editor, R.id.tv_nicheng));
        assertEquals("批发小家电", text(editor, R.id.tv_jianjie));
        assertEquals("广州市天河路1号", text(editor, R.id.tv_dizhi));
        assertEquals("市场商户", text(editor, R.id.tv_identity));
        // Besides the server, the new name is also kept under currentUserAlias in the preferences,
        // where other screens read it.
        assertEquals("李老四", prefs().getString("currentUserAlias", null));
        // The server is asked directly, so these checks prove the edits were saved and not only
        // shown; busRegion is the code the server stores for the city picked above.
        JsonObject me = api("app/user/data").getAsJsonObject("items");
        assertEquals("E", me.get("fuserType").getAsString());
        assertEquals("440300", me.get("busRegion").getAsString());
        assertEquals("广州市天河路1号", me.get("fadress").getAsString());

        // back (the system's) to my page, which shows the changed name
        editor.onBackPressed();
        // A fresh my-page screen has to load the name again from the server, which is why it is
        // waited for instead of asserted at once.
        MyselfInfoActivity myPage = launch(MyselfInfoActivity.class);
        waitUntil(() -> "李老四".equals(text(myPage, R.id.tv_my_fname_show)));

        // another account sees the changes
        signIn(ZHANG);
        OtherInformationActivity page = launch(otherPage(liId));
        View head = header(page);
        waitUntil(() -> "李老四".equals(text(head, R.id.tv_user_name)));
        head.findViewById(R.id.my_small_head).performClick();
        // The small avatar in the header opens the read-only profile, which shows the same three
        // fields edited above.
        OtherPersonalEdit profile = launch(nextStarted(page));
        assertEquals("李老四", text(profile, R.id.tv_nicheng));
        assertEquals("深圳市", text(profile, R.id.tv_diqu));
        assertEquals("批发小家电", text(profile, R.id.tv_jianjie));
    }

    @Test
    public void newAvatarFromTheAlbumShowsOnMyPageAndFullScreenToOthers() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        String liId = text(editor, R.id.tv_id);
        click(editor, R.id.rl_photo);
        tapSheet("相册");
        Intent pick = nextStarted(editor);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album is answered with a red picture, which the editor then sends to the system crop
        // handled by crop.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("album", Color.RED)));
        crop(editor);
        waitUntil(() -> "头像修改成功".equals(latestToast()));
        // fuserIcon is the image key the server kept; fetching it through served checks the
        // uploaded picture itself and not a cached copy.
        String icon = api("app/user/data").getAsJsonObject("items").get("fuserIcon").getAsString();
        assertTrue(looks(served(icon), Color.RED));

        editor.onBackPressed();
        MyselfInfoActivity myPage = launch(MyselfInfoActivity.class);
        ImageView myHead = (ImageView) header(myPage).findViewById(R.id.my_head);
        // The avatar is loaded asynchronously, so the wait needs both a bitmap drawable and the
        // colour check.
        waitUntil(() -> myHead.getDrawable() instanceof BitmapDrawable && looks(((BitmapDrawable) myHead.getDrawable()).getBitmap(), Color.RED));

        signIn(ZHANG);
        OtherInformationActivity page = launch(otherPage(liId));
        View head = header(page);
        // The name stays at its seeded value here; waiting for it only makes sure the header has
        // been filled before tapping the avatar.
        waitUntil(() -> "李四".equals(text(head, R.id.tv_user_name)));
        head.findViewById(R.id.my_small_head).performClick();
        OtherPersonalEdit profile = launch(nextStarted(page));
        click(profile, R.id.iv_small_head);
        Intent big = nextStarted(profile);
        assertEquals(BigMapActivity.class.getName(), big.getComponent().getClassName());
        // The full-screen viewer gets the same image key the server returned as its "url" extra.
        assertEquals(icon, big.getStringExtra("url"));
    }

    @Test
    public void cameraNeedsStorageAndACancelledPickChangesNothing() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        // With storage reported as removed, choosing the camera must show the toast and start
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(editor, R.id.rl_photo);
        tapSheet("拍照");
        assertEquals("sd卡不可用", latestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        click(editor, R.id.rl_photo);
        tapSheet("相册");
        // A cancelled pick delivers no data; the editor must then not start the crop, which is
        // checked after settle lets any queued work run.
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Storage is mounted again before the camera path, because the camera writes its picture
        // to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(editor, R.id.rl_photo);
        tapSheet("拍照");
        takePicture(editor, Color.BLUE);
        crop(editor);
        // The log line shows that the update request reached the server and got C000, before the
        // stored icon is compared to blue.
        waitUntil(() -> logged("app/user/update -> C000"));
        assertTrue(looks(served(api("app/user/data").getAsJsonObject("items").get("fuserIcon").getAsString()), Color.BLUE));
    }

    @Test
    public void emptyOrEmojiFieldsAreRefusedBeforeAnyRequest() {
        MyInformationActivity editor = openEditor(signIn(WANG));
        XiuGaiNichengActivity nick = open(editor, R.id.rl_nicehng);
        // The delete icon empties the field, so the first save tries an empty nickname.
        click(nick, R.id.iv_niehng_delete);
        click(nick, R.id.tv_nicehng_save);
        assertEquals("请输入昵称", latestToast());
        type(nick, R.id.et_xiugai_nicehng, "王\uD83D\uDE00");
        allowToast();
        click(nick, R.id.tv_nicehng_save);
        // The introduction and address screens are expected to show the same error_emoji string,
        // so the nickname screen's resource is reused for all three checks.
        assertEquals(nick.getString(R.string.error_emoji), latestToast());

        XiuGaiJianjieActivity intro = open(editor, R.id.rl_jianjie);
        type(intro, R.id.et_jianjie, "\u2600\u597D");
        allowToast();
        click(intro, R.id.tv_jianjie_save);
        assertEquals(nick.getString(R.string.error_emoji), latestToast());

        AddressActivity address = open(editor, R.id.rl_dizhi);
        // Spaces alone count as empty, so the address is refused with the same message as an empty
        // one.
        type(address, R.id.et_address, "  ");
        allowToast();
        click(address, R.id.tv_address_save);
        assertEquals("请输入地址", latestToast());
        type(address, R.id.et_address, "天河路\uD83D\uDE97");
        allowToast();
        click(address, R.id.tv_address_save);
        assertEquals(nick.getString(R.string.error_emoji), latestToast());
        settle();
        // logged matches by substring, so any app/user/update line, whatever its outcome, would
        // fail this check.
        assertFalse(logged("app/user/update"));
        assertFalse(nick.isFinishing() || intro.isFinishing() || address.isFinishing());
    }

    @Test
    public void myPageListsMyOffersFavouritesAndFansAndLinksOn() throws IOException {
        signIn(ZHANG);
        String liId = userId(LI);
        // The first offer of the LI account is taken from the server so that the favourite added
        // next is a known offer.
        String liOffer = api("app/itemoffer/data?fuserId=" + liId).getAsJsonArray("items").get(0).getAsJsonObject().get("fioId").getAsString();
        post("app/itemoffer/favorite", "fioId", liOffer);
        MyselfInfoActivity myPage = launch(MyselfInfoActivity.class);
        ListView list = (ListView) myPage.findViewById(R.id.me_listview_context);
        // My own offers are the list's first content; this seeded account has two.
        waitUntil(() -> "张三".equals(text(myPage, R.id.tv_my_fname_show)) && adapter(list) instanceof MyOfferAdapter
                && ((MyOfferAdapter) adapter(list)).getOffers().size() == 2);

        click(myPage, R.id.ll_shouchang_show);
        // The same ListView swaps adapters by tab, so each wait checks the adapter's type before
        // its size.
        waitUntil(() -> adapter(list) instanceof OfferListAdapter && ((OfferListAdapter) adapter(list)).getOffers().size() == 1);
        assertEquals(liOffer, ((OfferListAdapter) adapter(list)).getOffers().get(0).getFioId());

        click(myPage, R.id.ll_fensi_show);
        // The one fan in the seed data is the LI account, as the started intent below confirms.
        waitUntil(() -> adapter(list) instanceof MyFansAdapter && ((MyFansAdapter) adapter(list)).getCount() == 1);
        assertEquals("粉丝(1)", text(myPage, R.id.tv_fensi_show));
        // Position 0 is the header row, so position 1 is the first fan.
        list.performItemClick(null, 1, 1);
        Intent fan = nextStarted(myPage);
        assertEquals(OtherInformationActivity.class.getName(), fan.getComponent().getClassName());
        assertEquals(liId, fan.getStringExtra("fuserId"));

        click(myPage, R.id.iv_setting_show);
        assertEquals(MySetActivity.class.getName(), nextStarted(myPage).getComponent().getClassName());
        // The avatar in the header leads to the editor, which is the same route openEditor takes
        // from the main screen.
        header(myPage).findViewById(R.id.my_head).performClick();
        assertEquals(MyInformationActivity.class.getName(), nextStarted(myPage).getComponent().getClassName());
    }

    @Test
    public void followingAnotherUserChangesTheirFansAndMyContactsAndTheyCanBeMessaged() throws IOException {
        // Screens the main screen starts on its own are dropped so that nextStarted below returns
        // the chat and company screens.
        drain(signIn(WANG));
        String zhangId = userId(ZHANG);
        OtherInformationActivity page = launch(otherPage(zhangId));
        View head = header(page);
        ListView list = (ListView) page.findViewById(R.id.other_listview_context);
        waitUntil(() -> "张三".equals(text(head, R.id.tv_user_name)) && adapter(list) != null && adapter(list).getCount() > 0);
        assertEquals(2, ((MyOfferAdapter) adapter(list)).getOffers().size());
        // Before the follow, this seeded user has one fan.
        assertEquals("1", text(head, R.id.tv_num_fensi));
        // UserModel is the local contacts store; a follow adds the user with fmeFollow "Y" and an
        // unfollow removes it.
        UserModel contacts = new UserModel(page);

        head.findViewById(R.id.ll_guanzhu).performClick();
        waitUntil(() -> "2".equals(text(head, R.id.tv_num_fensi)));
        assertEquals("已关注", text(head, R.id.tv_maybe_guanzhu));
        // ffollows is read as the signed-in viewer, so it reflects whether that viewer follows the
        // user.
        assertEquals("Y", api("app/user/data?fuserId=" + zhangId).getAsJsonObject("items").get("ffollows").getAsString());
        assertEquals("Y", contacts.findUserById(zhangId).getFmeFollow());

        // A second tap on the same control undoes the follow, bringing the fan count back to 1.
        head.findViewById(R.id.ll_guanzhu).performClick();
        waitUntil(() -> "1".equals(text(head, R.id.tv_num_fensi)));
        assertEquals("N", api("app/user/data?fuserId=" + zhangId).getAsJsonObject("items").get("ffollows").getAsString());
        assertNull(contacts.findUserById(zhangId));

        head.findViewById(R.id.ll_message).performClick();
        Intent chat = nextStarted(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(zhangId, chat.getStringExtra("userId"));
        assertEquals("张三", chat.getStringExtra("nick"));
        head.findViewById(R.id.tv_company).performClick();
        Intent company = nextStarted(page);
        assertEquals(OtherGongSiXaingqingActivity.class.getName(), company.getComponent().getClassName());
        // The company screen receives the busUserVipEE value the server holds for this user,
        // unchanged.
        assertEquals(api("app/user/data?fuserId=" + zhangId).getAsJsonObject("items").get("busUserVipEE").getAsString(),
                company.getStringExtra("busUserVipEE"));
    }

    @Test
    public void theirOffersComeTwentyToAPageAndMyOwnPageOffersNoChat() throws IOException {
        signIn(LI);
        String liId = prefs().getString("curUserId", null);
        for (int i = 0; i < 20; i++) {
            postOffer("二手手机" + i);
        }
        // The log is marked before launching, so only this page's requests are counted.
        int mark = ApiServer.log().size();
        OtherInformationActivity page = launch(otherPage(liId));
        ListView list = (ListView) page.findViewById(R.id.other_listview_context);
        waitUntil(() -> adapter(list) != null && ((MyOfferAdapter) adapter(list)).getOffers().size() == 20);
        // The listener is called directly because Robolectric does not scroll a list; the idle
        // state is what asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> ((MyOfferAdapter) adapter(list)).getOffers().size() == 21);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // One seeded offer plus twenty posted make 21: the first request returns 20 and the second
        // returns 1. That short page ends the paging, so the second scroll sends no third request
        // and the count stays at 2.
        assertEquals(2, ApiServer.log().subList(mark, ApiServer.log().size()).stream()
                .filter(line -> line.startsWith("GET app/itemoffer/data -> ")).count());

        // On the user's own page the message button starts nothing.
        header(page).findViewById(R.id.ll_message).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theBusinessCardShowsTheCertifiedNameAndTheCompany() throws IOException {
        MainActivity main = signIn(ZHANG);
        applyPersonal("张大山");
        ApiServer.decideCertification(prefs().getString("curUserId", null), true, true);
        MyInformationActivity editor = openEditor(main);
        // tv_vipname shows the certified real name, so it is the name from the application and not
        // the nickname.
        assertEquals("张大山", text(editor, R.id.tv_vipname));
        // The editor is only opened after certification is decided, so its load can store both
        // fvip and fvipEE as "Y".
        assertEquals("Y", prefs().getString("fvip", null));
        assertEquals("Y", prefs().getString("fvipEE", null));
        Intent started = nextStartedAfterClick(editor, R.id.iv_mingpian_rightarrow);
        assertEquals(prefs().getString("curUserId", null), started.getStringExtra("user_id"));
        MingpianActivity card = launch(started);
        waitUntil(() -> "张大山".equals(text(card, R.id.tv_user_name)));
        // The accounts are identified by phone number, so the card's phone field equals the ZHANG
        // constant.
        assertEquals(ZHANG, text(card, R.id.tv_user_phone));
        assertEquals("所属人", text(card, R.id.tv_suer_zhiwei));
        assertEquals("恒达贸易", text(card, R.id.tv_user_company));
        assertEquals("深圳市福田区深南大道1001号", text(card, R.id.tv_company_address));
        click(card, R.id.ll_mingpain);
        assertTrue(card.isFinishing());
    }

    @Test
    public void anotherUsersPageWhoseRequestsFailedTakesScrollsAndFollowTaps() throws IOException {
        signIn(WANG);
        String zhangId = userId(ZHANG);
        OtherInformationActivity page;
        // The finally block brings the network back even if launching throws, so later requests in
        // this test still reach the server.
        offline(true);
        try {
            page = launch(otherPage(zhangId));
            settle();
        } finally {
            offline(false);
        }
        ListView list = (ListView) page.findViewById(R.id.other_listview_context);
        // Every request of this page failed, so the scroll and the tap below are made on a page
        // without data; the test passes only if neither throws.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        page.findViewById(R.id.ll_show).performClick();
        settle();
        // With no user data loaded, the tap sends no follow request.
        assertFalse(logged("app/user/follow"));
    }

    @Test
    public void aNextPageOfOffersThatFailedIsAskedForAgain() throws IOException {
        signIn(LI);
        for (int i = 0; i < 20; i++) {
            postOffer("二手手机" + i);
        }
        ListView mine = (ListView) launch(MyselfInfoActivity.class).findViewById(R.id.me_listview_context);
        // Both pages show the same user's 21 offers, 20 on the first page, so one scroll each
        // should load the 21st.
        ListView theirs = (ListView) launch(otherPage(prefs().getString("curUserId", null))).findViewById(R.id.other_listview_context);
        waitUntil(() -> offers(mine) == 20 && offers(theirs) == 20);
        offline(true);
        try {
            // Both second-page requests fail while offline; settle lets those failures be handled
            // before the network comes back.
            scrolled(mine, theirs);
            settle();
        } finally {
            offline(false);
        }
        // The repeated scroll must ask for the same page again; the wait proves each list got the
        // 21st offer.
        scrolled(mine, theirs);
        waitUntil(() -> offers(mine) == 21 && offers(theirs) == 21);
    }

    @Test
    public void myPageShowsTheAvatarChangedInTheEditorOnReturn() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        newAvatar(editor, "red", Color.RED);
        editor.onBackPressed();
        // A controller is used instead of launch so the test can move my page through pause, stop
        // and restart as if the editor were covering it.
        ActivityController<MyselfInfoActivity> controller = Robolectric.buildActivity(MyselfInfoActivity.class).setup();
        ImageView head = (ImageView) header(controller.get()).findViewById(R.id.my_head);
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && looks(((BitmapDrawable) head.getDrawable()).getBitmap(), Color.RED));
        head.performClick();
        // The page is paused and stopped before the editor opens, as it would be when another
        // screen covers it.
        controller.pause().stop();
        MyInformationActivity again = launch(nextStarted(controller.get()));
        waitUntil(() -> !text(again, R.id.tv_id).isEmpty());
        newAvatar(again, "blue", Color.BLUE);
        again.onBackPressed();
        // The blue avatar appears only if the return path (restart, start, resume) loads the
        // avatar again; the same ImageView is checked.
        controller.restart().start().resume();
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && looks(((BitmapDrawable) head.getDrawable()).getBitmap(), Color.BLUE));
    }

    /** Two deletions in my offers' manage mode under way at once: each takes its own offer away. */
    @Test
    public void twoDeletionsUnderWayEachRemoveTheirOwnOffer() throws Exception {
        MainActivity main = signIn(LI);
        postOffer("二手手机");
        postOffer("二手平板");
        // The offers are read through the app's own loader, page 1 with 20 per page; after the two
        // posts this account has three.
        List<OfferBean> offers = NetLoader.start().getIOffer()
                .getOfferData(null, null, null, prefs().getString("curUserId", null), 1, 20).execute().body();
        // The third offer is not deleted, so it must be the only one left.
        String kept = offers.get(2).getFioId();
        // The true argument puts the adapter in manage mode, where rows carry the delete control
        // that delete taps.
        OfferListAdapter adapter = new OfferListAdapter(main, true);
        adapter.setOffers(offers);
        ListView list = new ListView(main);
        list.setAdapter(adapter);
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        delete(first);
        // the first answer is in before the second is asked for (the looper runs neither yet)
        for (long end = System.nanoTime() + 15_000_000_000L; !logged("app/itemoffer/destroyp -> C000") && System.nanoTime() < end; ) {
            Thread.sleep(10);
        }
        delete(second);
        // Both callbacks run here, and each must remove its own row; getDataCount of 1 with the
        // kept id proves neither removed the other's offer.
        waitUntil(() -> adapter.getDataCount() == 1);
        assertEquals(kept, adapter.getOffers().get(0).getFioId());
    }

    // ---- helpers, also used by CertificationTest ----

    /**
     * Opens my profile editor from the main screen as the user does: the "my" tab, then the avatar.
     * A test signs in once per account: signing in again revokes the token that the first main
     * screen's requests still carry.
     */
    static MyInformationActivity openEditor(MainActivity main) {
        // The header with the avatar is built asynchronously, so the wait stores the view in a
        // one-element array, which the lambda can assign.
        click(main, R.id.tab_mycenter);
        View[] head = new View[1];
        waitUntil(() -> (head[0] = main.findViewById(R.id.my_head)) != null);
        // Draining before the tap makes nextStarted return the editor and not a screen the main
        // screen started earlier.
        drain(main);
        head[0].performClick();
        MyInformationActivity editor = launch(nextStarted(main));
        // The id label is filled once the user's data arrives; callers read it right after this
        // returns.
        waitUntil(() -> !text(editor, R.id.tv_id).isEmpty());
        return editor;
    }

    /** Forgets the screens started so far (e.g. the ones the main screen opens on its own). */
    static void drain(Activity activity) {
        // Each started intent is taken off the queue, and the looper is idled between checks so
        // screens started by queued work are caught too; the loop ends on the first empty check.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a row and launches the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return launch(nextStarted(from));
    }

    /** Waits for a started screen to finish and hands its result to the screen that started it. */
    static void returnTo(Activity parent, Intent started, Activity child) {
        // The child finishes on its own after its save, so the wait ends only once the screen has
        // accepted the input.
        waitUntil(child::isFinishing);
        // The child's own result code and data are passed on, so a refused or cancelled child
        // returns what it actually set.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs the parent's result handling before the caller reads its labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor row's screen, types the value, saves, and hands the result back. */
    static void change(Activity editor, int row, int field, String value, int save) {
        Intent started = nextStartedAfterClick(editor, row);
        Activity screen = launch(started);
        type(screen, field, value);
        click(screen, save);
        returnTo(editor, started, screen);
    }

    static Intent nextStartedAfterClick(Activity activity, int id) {
        click(activity, id);
        return nextStarted(activity);
    }

    /** Answers the system crop the screen started with the picked picture cut to 255 x 255. */
    static void crop(Activity activity) throws IOException {
        Intent crop = nextStarted(activity);
        // The picture file to crop is read back from the path in the crop intent's data.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picked;
        try (FileInputStream in = new FileInputStream(crop.getData().getPath())) {
            picked = BitmapFactory.decodeStream(in);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(picked, 255, 255, true)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header row of a profile page's list (once the list has its first rows). */
    static View header(Activity page) {
        // The list id depends on the page type, so one helper serves both my page and another
        // user's page.
        ListView list = (ListView) page.findViewById(page instanceof OtherInformationActivity
                ? R.id.other_listview_context : R.id.me_listview_context);
        waitUntil(() -> list.getAdapter() != null);
        // Headers exist only once the list has an adapter; index 0 is the first header added.
        return shadowOf(list).getHeaderViews().get(0);
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers wraps its adapter in a HeaderViewListAdapter, so the wrapper is
        // removed to reach the app's adapter class.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The intent the app's lists open another user's page with. */
    static Intent otherPage(String userId) {
        return new Intent(RuntimeEnvironment.getApplication(), OtherInformationActivity.class)
                .putExtra("fuserId", userId).putExtra("ffollow", "N");
    }

    static String userId(String phone) throws IOException {
        // checkuse looks up an account by phone number; the first item's fuserId is the id.
        return api("app/user/checkuse?key=" + phone).getAsJsonArray("items").get(0).getAsJsonObject().get("fuserId").getAsString();
    }

    /** A personal certification application made straight through the server's API. */
    static void applyPersonal(String realName) throws IOException {
        // The seed picture is fetched from the stub image host and used for both sides of the
        // card.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), get("image.tradeapp.example/seed-case.png"));
        post("app/uservip/create", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("frealName", realName)
                .addFormDataPart("fidCardNo", "11010119900101123X").addFormDataPart("fidCardFace", "f.png", png)
                .addFormDataPart("fidCardBack", "b.png", png).build());
    }

    static void postOffer(String desc) throws IOException {
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), get("image.tradeapp.example/seed-phone.png"));
        // Offers are created as the signed-in account; ftype and busItemType are fixed values, and
        // only the description varies.
        post("app/itemoffer/create", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fioDesc", desc)
                .addFormDataPart("ftype", "O").addFormDataPart("busItemType", "1000")
                .addFormDataPart("fioPics", "p.png", png).build());
    }

    static void post(String path, String name, String value) throws IOException {
        post(path, new FormBody.Builder().add(name, value).build());
    }

    /** A call to the API with the signed-in user's token; it must succeed. */
    static void post(String path, RequestBody body) throws IOException {
        // The token is taken from the preferences at each call, so it belongs to whichever account
        // signed in last; it is empty when none is stored.
        String url = ApiServer.start() + "api.example/" + path + "?ftoken=" + prefs().getString("ftoken", "");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // The quoted "C000" has to appear in the body; anything else fails the test at once.
            assertTrue(response.body().string().contains("\"C000\""));
        }
    }

    /** Taps an item of the dialog (action sheet) shown last. */
    static void tapSheet(String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches labels that contain the text, so the first match is tapped;
        // the labels passed here are complete item texts.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a one-colour picture (as a camera or the album would hold it) and returns its address. */
    static Uri picture(File file, int color) throws IOException {
        // A 64 x 64 single-colour picture is enough, because looks samples only the centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The parent directories are created first, because a camera output path may not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the file keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Uri picture(String name, int color) throws IOException {
        // Pictures go to the application's cache directory, so a name such as "red" becomes
        // red.png there.
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png"), color);
    }

    /** Answers a picker started by the screen with a picture of that colour. */
    static void pickPicture(Activity activity, String name, int color) throws IOException {
        // The picker result carries the file's address as its data, as an album picker's result
        // would.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(picture(name, color)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera the screen started: the picture is written where the screen asked for it. */
    static void takePicture(Activity activity, int color) throws IOException {
        Intent camera = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is answered by writing the file at the EXTRA_OUTPUT path the screen asked
        // for; the result intent stays null because the screen reads that file.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the picture is mostly the colour (JPEG blurs it a little). */
    static boolean looks(Bitmap bitmap, int color) {
        // Only the centre pixel is compared, channel by channel, with a tolerance of 40. For
        // example, a centre pixel of (230, 10, 12) against red (255, 0, 0) differs by 25, 10 and
        // 12, which counts as red.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** The picture the server serves under an image key. */
    static Bitmap served(String key) throws IOException {
        // The image is fetched twice, once for the bytes and once for the length, and the whole
        // response is decoded.
        return BitmapFactory.decodeByteArray(get("image.tradeapp.example/" + key), 0, get("image.tradeapp.example/" + key).length);
    }

    /** The items of an API call made with the signed-in user's token. */
    static JsonObject api(String pathAndQuery) throws IOException {
        String token = prefs().getString("ftoken", "");
        // A query that already has parameters gets the token after "&", otherwise after "?". For
        // example, "app/user/data?fuserId=7" becomes "app/user/data?fuserId=7&ftoken=…".
        String body = new String(get("api.example/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "ftoken=" + token), "UTF-8");
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static byte[] get(String path) throws IOException {
        // The response is closed by try-with-resources after its bytes are read in full.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ApiServer.start() + path).build()).execute()) {
            return response.body().bytes();
        }
    }

    static boolean logged(String text) {
        // Lines match by substring, so a bare path matches any request to it, and "path -> C000"
        // matches only a successful one.
        return ApiServer.log().stream().anyMatch(line -> line.contains(text));
    }

    private static int offers(ListView list) {
        // The result is -1 until the list has a MyOfferAdapter, so waits comparing with 20 or 21
        // stay false while the list is still loading.
        return adapter(list) instanceof MyOfferAdapter ? ((MyOfferAdapter) adapter(list)).getOffers().size() : -1;
    }

    /** A scroll of the lists comes to rest. */
    private static void scrolled(ListView... lists) {
        for (ListView list : lists) {
            // Each list's listener is told the scroll came to rest, which is how these pages ask
            // for their next page.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** A new avatar from the album in the profile editor, once the editor has sent it. */
    private static void newAvatar(Activity editor, String name, int color) throws IOException {
        allowToast();
        // Old toasts are cleared so the success toast of an earlier avatar change cannot end the
        // wait below at once.
        ShadowToast.reset();
        click(editor, R.id.rl_photo);
        tapSheet("相册");
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, new Intent().setData(picture(name, color)));
        crop(editor);
        // The success toast only comes after the editor has sent the cropped picture to the
        // server.
        waitUntil(() -> "头像修改成功".equals(latestToast()));
    }

    /** Taps the delete area of a manage-mode row and confirms, without running the looper. */
    private static void delete(View row) {
        row.findViewById(R.id.rl_click).performClick();
        ArrayList<View> found = new ArrayList<>();
        // The text search also matches labels that only contain the word, so only the view whose
        // text is exactly the word is tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The looper is not idled here, so the deletion's request and callback stay pending for
        // the caller to order.
        found.stream().filter(v -> "删除".equals(((TextView) v).getText().toString())).findFirst().get().performClick();
    }
}
