/*
 * Shows one offer and lets the user act on it. initData shows any offer passed in, then counts a
 * view and only after that call succeeds reloads the offer, while the replies load at the same
 * time. showOffer is the one place that fills the header and sets `offer`; until it has run, every
 * click except back is ignored. Replies, favourite, report and delete each send a single call
 * through the base request helper and change the screen only when it succeeds. The countdown
 * reposts itself on deadlineText, so it is removed before each new showOffer and again in
 * onDestroy.
 */
package com.sytalor.todaybusiness.detailed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.detailed.adapter.DetailedCommentAdapter;
import com.sytalor.todaybusiness.detailed.adapter.ImageAdapter;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.todaybusiness.util.TimeUtils;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.view.ActionSheetDialog;
import com.sytalor.todaybusiness.view.OfferPlusDialog;
import com.sytalor.todaybusiness.vip.activity.MyselfInfoActivity;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;

/**
 * One offer: its publisher, text, photos (opening BigMapActivity), deadline countdown, view count
 * (this visit counted first), the replies with a form to add one, favourite, and report or, for
 * one's own offer, delete. Extras: "fioId"; optional "offer" (shown until the server answers), the
 * tag as "showTag" or "typeKey", the industry as "busItemTypeName". Every way back returns
 * RESULT_OK, so the list that opened it refreshes.
 */
public class MainDetailedActivity extends SlideLeftRightBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * report() sends the sheet position of the chosen entry together with its text, so reordering
     * this array changes the codes sent for each reason.
     */
    private static final String[] REPORT_REASONS = {"虚假信息", "诈骗信息", "违法信息", "其他"};

    /**
     * Comes from the "fioId" extra. Every server call on this screen uses it, never the id inside
     * `offer`.
     */
    private String fioId;
    /**
     * Read from the "UDID" preferences with "" as the default, so the equals calls that decide
     * ownership never run on null.
     */
    private String currentUserId;
    /**
     * Null until the first showOffer, then replaced by every later one. onClick and the reply
     * handler return while it is null.
     */
    private OfferBean offer;
    /**
     * Holds almost every view of the screen. setText looks its ids up only here, not in the
     * activity layout.
     */
    private View header;
    private ListView commentList;
    private GridView imageGrid;
    private ImageAdapter imageAdapter;
    private DetailedCommentAdapter commentAdapter;
    private TextView actionText, favoriteText, deadlineText;
    private EditText line1Edit, line2Edit, line3Edit;

    /**
     * Shows the time left until fendDate and runs again a second later, until it has passed.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // offer is already set here, because showOffer assigns it before it starts the
            // runnable. For example, with fendDate 90 seconds ahead the text shows 90 seconds
            // formatted and runs again after one second; once the time has passed it shows the
            // closed text and stops reposting.
            int seconds = TimeUtils.secondsUntil(offer.getFendDate());
            if (seconds > 0) {
                deadlineText.setText(TimeUtils.formatDuration(MainDetailedActivity.this, seconds));
                // Posting on deadlineText is what lets removeCallbacks(countdown) on the same view
                // cancel the pending tick.
                deadlineText.postDelayed(this, 1000);
            } else {
                deadlineText.setText("已截止");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.main_detailed_activity;
    }

    @Override
    protected void initViews() {
        fioId = getIntent().getStringExtra("fioId");
        currentUserId = getSharedPreferences("UDID", MODE_PRIVATE).getString("curUserId", "");
        // Inflated without a parent, so the ListView supplies its layout params when the view is
        // added as a header.
        header = getLayoutInflater().inflate(R.layout.main_detailed_header, null);
        commentList = (ListView) findViewById(R.id.lv_detailed_comments);
        // Added before setAdapter, which older platform versions require for header views.
        commentList.addHeaderView(header);
        commentAdapter = new DetailedCommentAdapter(this, currentUserId);
        commentList.setAdapter(commentAdapter);
        imageGrid = (GridView) header.findViewById(R.id.gv_detailed_images);
        imageAdapter = new ImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        actionText = (TextView) findViewById(R.id.tv_detailed_action);
        favoriteText = (TextView) findViewById(R.id.tv_detailed_favorite);
        deadlineText = (TextView) header.findViewById(R.id.tv_detailed_deadline);
        line1Edit = (EditText) header.findViewById(R.id.et_detailed_line1);
        line2Edit = (EditText) header.findViewById(R.id.et_detailed_line2);
        line3Edit = (EditText) header.findViewById(R.id.et_detailed_line3);
        // Set once here and never changed, so back, delete and the system back key all return
        // RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rl_detailed_back).setOnClickListener(this);
        actionText.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        header.findViewById(R.id.ll_detailed_user).setOnClickListener(this);
        header.findViewById(R.id.btn_detailed_send).setOnClickListener(this);
        commentList.setOnItemClickListener(this);
        imageGrid.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The passed copy only fills the screen until the server answers. loadOffer then replaces
        // it through showOffer.
        OfferBean passed = (OfferBean) getIntent().getSerializableExtra("offer");
        if (passed != null) {
            showOffer(passed);
        }
        // loadOffer runs only after the view count succeeds, so the fetched fcount includes this
        // visit. If the count call fails, the offer is never reloaded and any passed copy stays on
        // screen.
        request(NetLoader.start().getIOffer().setOffercount(fioId), new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                loadOffer();
            }
        });
        loadComments();
    }

    private void loadOffer() {
        // Only the first element of the answer is used. An empty list leaves the current display
        // and `offer` as they are.
        request(NetLoader.start().getIOffer().getOfferData(null, fioId, null, null, 1, 1), new Done<ArrayList<OfferBean>>() {
            @Override
            public void run(ArrayList<OfferBean> offers) {
                if (!offers.isEmpty()) {
                    showOffer(offers.get(0));
                }
            }
        });
    }

    private void loadComments() {
        request(NetLoader.start().getIOffer().getOfferCommit(fioId), new Done<ArrayList<CommentBean>>() {
            @Override
            public void run(ArrayList<CommentBean> comments) {
                commentAdapter.setComments(comments);
                commentAdapter.notifyDataSetChanged();
                // Both this callback and showOffer write the reply label (showOffer from
                // fcommentCount), so whichever answer arrives last decides what it shows.
                setText(R.id.tv_detailed_reply, "留言 " + comments.size());
            }
        });
    }

    private void showOffer(OfferBean o) {
        offer = o;
        // "I" marks a buy offer. The same test picks the type label, the form hints here and the
        // reply type in sendComment.
        boolean buy = "I".equals(o.getFtype());
        String industry = getIntent().getStringExtra("busItemTypeName");
        // Intent extras win over the offer's own fields: "showTag" is used when present, else
        // "typeKey", and only if that is absent too does the offer's fshowTag show.
        String tag = getIntent().getStringExtra(getIntent().hasExtra("showTag") ? "showTag" : "typeKey");
        ImageLoader.loadAvatar(o.getFuserIcon(), (ImageView) header.findViewById(R.id.iv_detailed_avatar));
        setText(R.id.tv_detailed_username, o.getFuserAlias());
        setText(R.id.tv_detailed_company, o.getBusUserVipEEName());
        setText(R.id.tv_detailed_type, (buy ? "求购" : "出售") + " · " + (industry != null ? industry : o.getBusItemTypeName()));
        setText(R.id.tv_detailed_tags, tag != null ? tag : o.getFshowTag());
        setText(R.id.tv_detailed_desc, o.getFioDesc());
        // "0.##" drops a zero fraction and keeps at most two decimals: 3.0 gives "3" and 12.50
        // gives "12.5". The unit is appended only when one is set.
        setText(R.id.tv_detailed_qty, "数量：" + new DecimalFormat("0.##").format(o.getFqty())
                + (o.getBusUnitName() == null ? "" : " " + o.getBusUnitName()));
        setText(R.id.tv_detailed_address, o.getBusRegionName());
        setText(R.id.tv_detailed_time, o.getFcreateTime());
        // The cast drops any fraction of fcount.
        setText(R.id.tv_detailed_browse, "浏览 " + (int) o.getFcount());
        setText(R.id.tv_detailed_reply, "留言 " + o.getFcommentCount());
        // A missing or empty small-picture string gives an empty grid. Otherwise each
        // comma-separated piece becomes one URL.
        imageAdapter.setImageUrls(TextUtils.isEmpty(o.getFioPicsSmall()) ? new ArrayList<String>()
                : Arrays.asList(o.getFioPicsSmall().split(",")));
        imageAdapter.notifyDataSetChanged();
        // The list measures its header unbounded, where a grid shows one row only: give it all rows.
        imageGrid.getLayoutParams().height = (imageAdapter.getCount() + 2) / 3 * ImageBlurUtils.getScreenWidth(this) / 3;
        // A buy request is answered with a quote, anything else with an order.
        line1Edit.setHint(buy ? "预估报价" : "购买数量");
        line2Edit.setHint(buy ? "交货时间" : "交货地点");
        // The label is chosen by ownership here, and onClick checks ownership again when it is
        // tapped.
        actionText.setText(currentUserId.equals(o.getFuserId()) ? "删除" : "举报");
        actionText.setVisibility(View.VISIBLE);
        favoriteText.setText("Y".equals(o.getFfavorite()) ? "已收藏" : "收藏");
        // Clears the chain started by an earlier showOffer (the passed copy, then the server
        // copy), so that two ticks never run at once.
        deadlineText.removeCallbacks(countdown);
        if (o.getFendDate() != null) {
            countdown.run();
        }
    }

    /**
     * Hides the view when text is null or empty, so missing fields take no space in the header.
     */
    private void setText(int id, CharSequence text) {
        TextView view = (TextView) header.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the null check, so the user can leave before the offer has
        // loaded.
        if (v.getId() == R.id.rl_detailed_back) {
            finish();
            return;
        }
        if (offer == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_detailed_action:
                if (currentUserId.equals(offer.getFuserId())) {
                    confirmDelete();
                } else {
                    report();
                }
                break;
            case R.id.tv_detailed_favorite:
                toggleFavorite();
                break;
            case R.id.ll_detailed_user:
                openPublisher();
                break;
            case R.id.btn_detailed_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid gets its URLs only in showOffer, so offer is set whenever an image can be
        // tapped. BigMapActivity receives the full-size picture string along with the image count
        // and the tapped index.
        if (parent == imageGrid) {
            Intent intent = new Intent(this, BigMapActivity.class);
            intent.putExtra("url", offer.getFioPics());
            intent.putExtra("numbers", imageAdapter.getCount());
            intent.putExtra("number", position);
            intent.putExtra("delete", false);
            ActivityNavigator.startActivityWithSlideAnim(this, intent);
            return;
        }
        // List positions count the header rows. With one header, position 1 is comment 0, and a
        // tap on the header itself gives a negative index.
        int index = position - commentList.getHeaderViewsCount();
        if (index < 0 || offer == null) {
            return;
        }
        final CommentBean comment = (CommentBean) commentAdapter.getItem(index);
        // The replier and the offer's publisher may remove a reply.
        if (currentUserId.equals(comment.fuserId) || currentUserId.equals(offer.getFuserId())) {
            new ActionSheetDialog(this).builder()
                    .addSheetItem("删除留言", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The reply is removed by its fiorId and the whole list is then
                            // reloaded, which also updates the reply count.
                            request(NetLoader.start().getIOffer().destroyCommit(comment.fiorId), new Done<HttpResult>() {
                                @Override
                                public void run(HttpResult result) {
                                    loadComments();
                                }
                            });
                        }
                    })
                    .show();
        }
    }

    private void sendComment() {
        // The reply type is the opposite of the offer's: "O" for a buy offer ("I"), "I" otherwise.
        // The comment adapter labels an "O" reply with the same words this form uses as hints for
        // a buy offer.
        Call<HttpResult> call = NetLoader.start().getIOffer().createCommit(
                "I".equals(offer.getFtype()) ? "O" : "I", line1Edit.getText().toString().trim(),
                line2Edit.getText().toString().trim(), line3Edit.getText().toString().trim(), fioId);
        request(call, new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                // The fields are cleared only on success, so the typed text survives a failed
                // send.
                line1Edit.setText("");
                line2Edit.setText("");
                line3Edit.setText("");
                toast("留言成功");
                loadComments();
            }
        });
    }

    private void toggleFavorite() {
        // favorite is the state being requested. The local flag and the label change only after
        // the server accepts the call.
        final boolean favorite = !"Y".equals(offer.getFfavorite());
        request(favorite ? NetLoader.start().getIOffer().favorite(fioId) : NetLoader.start().getIOffer().unFavorite(fioId),
                new Done<HttpResult>() {
                    @Override
                    public void run(HttpResult result) {
                        offer.setFfavorite(favorite ? "Y" : "N");
                        favoriteText.setText(favorite ? "已收藏" : "收藏");
                        toast(favorite ? "收藏成功" : "已取消收藏");
                    }
                });
    }

    private void report() {
        ActionSheetDialog sheet = new ActionSheetDialog(this).builder().setTitle("举报原因");
        for (final String reason : REPORT_REASONS) {
            sheet.addSheetItem(reason, ActionSheetDialog.SheetItemColor.Hei, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The reason goes through the login service with the sheet position as a
                    // string, the reason text and this offer's id.
                    request(NetLoader.start().getILogin().illegalReport(String.valueOf(which), reason, fioId),
                            new Done<HttpResult>() {
                                @Override
                                public void run(HttpResult result) {
                                    toast("举报成功");
                                }
                            });
                }
            });
        }
        sheet.show();
    }

    private void confirmDelete() {
        new OfferPlusDialog.Builder(this)
                .setTitle("是否删除?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the call is sent. On success finish() returns
                        // to the list, with the result already set in initViews.
                        dialog.dismiss();
                        request(NetLoader.start().getIOffer().deleteOffer(fioId), new Done<HttpResult>() {
                            @Override
                            public void run(HttpResult result) {
                                toast("删除成功");
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The publisher's page, as the lists open it: one's own profile, or another user's by id.
     */
    private void openPublisher() {
        Intent intent;
        if (currentUserId.equals(offer.getFuserId())) {
            intent = new Intent(this, MyselfInfoActivity.class);
        } else {
            intent = new Intent(this, OtherInformationActivity.class);
            // Only another user's page needs the id; one's own profile takes no extra.
            intent.putExtra("fuserId", offer.getFuserId());
        }
        // The publisher's page opens with the bottom slide, not the side slide used for the
        // images.
        ActivityNavigator.startActivityWithBottomAnim(this, intent);
    }

    private void toast(String message) {
        ToastUtils.show(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no tick writes to the view after the screen is gone.
        // The base class then cancels any pending calls.
        deadlineText.removeCallbacks(countdown);
        super.onDestroy();
    }
}
