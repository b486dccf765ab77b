/*
 * Renders assistant messages in four layouts chosen by each message's msgType, plus a blank
 * fallback row. Each row shows a short date cut from the creation time, and most types wire a
 * click that opens another screen. Follow notices open a user profile, type 3 opens a
 * verification-related screen chosen by phrases in the text, and advertorials open a notification
 * page. The current user id for type 3 comes from the private UDID preferences opened in the
 * constructor, and getItemViewType with getViewTypeCount tells the ListView which type each row
 * is.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.SECMessage;
import com.sytalor.todaybusiness.global.BActivity;
import com.sytalor.todaybusiness.global.SessionAdapter;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.message.activity.SECSystemNotifiActivity;
import com.sytalor.todaybusiness.mycenter.activity.MyGongSiXaingqingActivity;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小秘消息 Adapter
 */
public class SecMessageAdapter extends SessionAdapter {


    private BActivity baseActivity;
    /**
     * Starts as an empty list so getCount works before setMessages is called.
     */
    private List<SECMessage> messages;
    private Activity activity;
    /**
     * Opened once and read on each bind of a type 3 row.
     */
    private SharedPreferences prefs;

    public SecMessageAdapter(Activity context, BActivity baseActivity) {
        super(context);
        this.activity = context;
        this.baseActivity = baseActivity;
        this.messages = new ArrayList<SECMessage>();
        prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
    }

    public List<SECMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<SECMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ListView requires each type to lie in 0 to getViewTypeCount() - 1, so msgType must
        // be 0 to 4; any other value is outside what the ListView allows.
        return messages.get(position).getMsgType();
    }

    @Override
    public int getViewTypeCount() {
        // Five slots cover types 1 to 4, plus 0 for the blank row.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every bind inflates a new row and holder, and convertView is never reused, so a row of
        // one type is never rebound with another type's data.
        final SECMessage message = messages.get(position);
        AdvertorialHolder advertorialHolder;
        OrdinaryHolder ordinaryHolder;
        FollowHolder followHolder;

        switch (messages.get(position).getMsgType()) {
            case 1:
                ordinaryHolder = new OrdinaryHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.msg_sxm_ordinary, parent, false);
                ordinaryHolder.dateText = (TextView) convertView.findViewById(R.id.tv_xiaomi_date);
                ordinaryHolder.contentText = (TextView) convertView.findViewById(R.id.tv_xiaomi_content);
                ordinaryHolder.detailText = (TextView) convertView.findViewById(R.id.tv_see_detailed);
                // Type 1 is plain text, so the detail link and divider of the shared layout are
                // hidden.
                ordinaryHolder.detailText.setVisibility(View.GONE);
                ordinaryHolder.dividerView = (ImageView) convertView.findViewById(R.id.fengexian);
                ordinaryHolder.dividerView.setVisibility(View.GONE);
                String date = message.getFcreateTime();
                date = formatDate(date);
                ordinaryHolder.dateText.setText(date);
                final String fmsgContent = message.getFmsgContent();
                ordinaryHolder.contentText.setText(fmsgContent);


                break;

            case 2:
                followHolder = new FollowHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.msg_sxm_follow, parent, false);
                followHolder.dateText = (TextView) convertView.findViewById(R.id.tv_xiaomi_date);
                followHolder.nameText = (TextView) convertView.findViewById(R.id.tv_xiaomi_username);
                followHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_friend_notify);

                String date2 = message.getFcreateTime();
                date2 = formatDate(date2);
                followHolder.dateText.setText(date2);
                final String fmsgContent2 = message.getFmsgContent();
                // The sender's name is the text before the first 关; for content Ann关 the name is
                // Ann. Without that character, indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException.
                int start = fmsgContent2.indexOf("关");
                followHolder.nameText.setText(fmsgContent2.substring(0, start));
                followHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        try {
                            // fcallBackYParam must be a JSON object with a fuserId string. If
                            // parsing or the key lookup fails, the JSONException is printed and no
                            // screen opens.
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(message.getFcallBackYParam());
                            String fuserId = jsonObject.getString("fuserId");
                            Intent intent=new Intent(activity, OtherInformationActivity.class);
                            intent.putExtra("fuserId",fuserId);
                            ActivityNavigator.startActivityWithSlideAnim(activity,intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;

            case 3:
                prefs.getString("fvip", "");
                // curUserId is read at bind time and captured by the click listener below.
                final String curUserId = prefs.getString("curUserId", "");
                prefs.getString("fvipEE", "");

                ordinaryHolder = new OrdinaryHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.msg_sxm_ordinary, parent, false);
                ordinaryHolder.dateText = (TextView) convertView.findViewById(R.id.tv_xiaomi_date);
                ordinaryHolder.contentText = (TextView) convertView.findViewById(R.id.tv_xiaomi_content);
                // Unlike type 1, type 3 leaves the detail link and divider as the layout defines
                // them and handles taps on the link.
                ordinaryHolder.detailText = (TextView) convertView.findViewById(R.id.tv_see_detailed);
                String date3 = message.getFcreateTime();
                date3 = formatDate(date3);
                ordinaryHolder.dateText.setText(date3);
                final String fmsgContent3 = message.getFmsgContent();
                ordinaryHolder.contentText.setText(fmsgContent3);
                ordinaryHolder.detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The phrases are checked in order, and the first one found decides the
                        // target; text containing none of them makes the tap do nothing. A
                        // personal-verification message goes through baseActivity, while the
                        // rejected-enterprise branch casts activity to BActivity, so activity must
                        // be one.
                        if (fmsgContent3.contains("个人认证")) {
                            ActivityNavigator.checkUserVipAndNavigate(baseActivity,curUserId);
                        } else if (fmsgContent3.contains("您的企业认证申请已经通过")) {
                            //认证成功
                            Intent intent = new Intent(activity, MyGongSiXaingqingActivity.class);
                            ActivityNavigator.startActivityWithSlideAnim(activity,intent);
                        }else if (fmsgContent3.contains("您的企业认证申请未通过")){
                            //认证未通过
                            ActivityNavigator.checkCompanyAndNavigate((BActivity) activity,curUserId,"C");
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });


                break;

            case 4:
                advertorialHolder = new AdvertorialHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.msg_sxm_advertorial, parent, false);
                advertorialHolder.dateText = (TextView) convertView.findViewById(R.id.tv_xiaomi_date);
                advertorialHolder.contentText = (TextView) convertView.findViewById(R.id.tv_xiaomi_content);
                advertorialHolder.detailText = (TextView) convertView.findViewById(R.id.tv_see_detailed);
                advertorialHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_sec_image);

                String date1 = message.getFcreateTime();
                date1 = formatDate(date1);
                advertorialHolder.dateText.setText(date1);
                advertorialHolder.contentText.setText(message.getFmsgContent());
                // A message with no picture hides the image view; since rows are never reused, the
                // view needs no reset in the other branch.
                if (message.getFmsgPics() != null) {
                    ImageLoader.loadDetailImage(message.getFmsgPics(), advertorialHolder.imageView);
                } else {
                    advertorialHolder.imageView.setVisibility(View.GONE);
                }
                advertorialHolder.detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(activity, SECSystemNotifiActivity.class);
                        // fcallBackY is passed unchanged as the notifi_url extra for the
                        // notification screen.
                        intent.putExtra("notifi_url", message.getFcallBackY());
                        ActivityNavigator.startActivityWithSlideAnim(activity,intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;

            default:
                // Any other type gets the bai layout with nothing bound.
                convertView = LayoutInflater.from(activity).inflate(R.layout.bai, parent, false);
                break;

        }
        return convertView;
    }

    // "yyyy-MM-dd HH:mm..." -> "MM-dd  HH:mm"
    private String formatDate(String date) {
        // Keeps characters 5 to 15, the month through the minutes; the time must be at least 16
        // characters long or substring throws.
        date = date.substring(5, 16);
        // Of the 11 kept characters, 0 to 4 are month and day and 6 onward are hour and minute.
        // Index 5, the separator, is dropped, and two spaces join the parts.
        String date2 = date.substring(0, 5);
        String date3 = date.substring(6);
        date2 = date2 + "  " + date3;
        return date2;
    }

    /**
     * Views of a type 2 follow notice, where the whole layout is the click target.
     */
    private class FollowHolder {
        private TextView dateText;
        private TextView nameText;
        private RelativeLayout layout;
    }

    /**
     * Views of a type 4 advertorial, with an optional picture.
     */
    private class AdvertorialHolder {
        private TextView dateText;
        private TextView contentText;
        private TextView detailText;
        private ImageView imageView;
    }

    private class DetailHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private ImageView iconView;
        private RelativeLayout layout;
    }

    /**
     * Views shared by types 1 and 3, which use the same layout.
     */
    private class OrdinaryHolder {
        private TextView dateText;
        private TextView contentText;
        private TextView detailText;
        private ImageView dividerView;
    }
}
