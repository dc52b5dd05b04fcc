/*
 * Renders the body of an activity-type message (level 3 in BaseMessageLayout.setBody). It inflates
 * its layout once; onMessageSelected then fills in the subject, times, address, details, share
 * source and picture, and derives a status label by comparing the begin and end times with the
 * current time. The address row's click handler uses the location pair captured during the last
 * bind to open MarkerActivity. Several UserProfile getters carry activity fields here:
 * getSignature is the subject, getAvatarUrl the begin time, getBirthday the end time, getRegion
 * the address, getPhone the location and getAddress a status code.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.map.MarkerActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.image.ImageLoader;

/**
 * 活动消息布局
 */
public class ActivityMessageLayout extends AbstractMessageLayout implements View.OnClickListener {

    private View contentView;
    private AQuery viewHolder;
    private ImageLoader imageLoader;
    private TextView subjectView; // 消息主题
    private TextView beginView; // 活动开始时间
    private TextView endView; // 活动结束时间
    private TextView addressView;
    private TextView detailsView;
    private TextView shareFromView;
    ImageView picView;
    TextView stateView;
    RelativeLayout addressLayout;
    /**
     * Captured in onMessageSelected and read later by onClick, so the map opens with the values of
     * the most recently bound message.
     */
    String location = null;
    String locationName = null;

    Context context;

    /**
     * Only a Context constructor exists; BaseMessageLayout creates this section in code, and the
     * section inflates its own views immediately.
     */
    public ActivityMessageLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly under this section, so
        // lookups through viewHolder search that tree.
        contentView = View.inflate(context, R.layout.ui_ac_message_layout, this);
        viewHolder = new AQuery(contentView);
        bindViews();
    }

    @Override
    protected void bindViews() {
        this.subjectView = viewHolder.id(R.id.ac_subject_right).getTextView();
        this.beginView = viewHolder.id(R.id.ac_begin_right).getTextView();
        this.endView = viewHolder.id(R.id.ac_end_right).getTextView();
        this.addressView = viewHolder.id(R.id.ac_address_right).getTextView();
        this.detailsView = viewHolder.id(R.id.ac_details_right).getTextView();
        this.shareFromView = viewHolder.id(R.id.tv_share_from).getTextView();
        picView = viewHolder.id(R.id.activity_pic).getImageView();
        imageLoader = new ImageLoader(context);
        stateView = viewHolder.id(R.id.activity_state).getTextView();
        addressLayout = (RelativeLayout) viewHolder.id(R.id.rl_ac_address_left).getView();
    }

    @Override
    public void onMessageSelected(UserProfile message) {

        // 转发的信息，显示转发着的名字
        if (TextUtils.isEmpty(message.getFallbackName())) {
            shareFromView.setVisibility(GONE);
        } else {
            shareFromView.setVisibility(VISIBLE);
            ActivityUtil.setFormattedText(shareFromView, "转自 " + message.getFallbackName(), false, false);
        }
        // The section must already be attached to a BaseMessageLayout, which BaseMessageLayout
        // ensures by adding the view before binding. Only the ALL page type makes the whole
        // section open a reply on click.
        if (((BaseMessageLayout) getParent()).layoutType == PageType.ALL) {
            setOnClickListener(new ItemReplyClickListener( this, message));
        }

        location = message.getPhone();
        locationName = message.getRegion();

        subjectView.setText(message.getSignature());
        beginView.setText(message.getAvatarUrl());
        // A null or empty region hides the address row, so it cannot be tapped to open the map.
        if (message.getRegion() == null || message.getRegion().equals("")) {
            addressLayout.setVisibility(GONE);
        } else {
            addressLayout.setVisibility(VISIBLE);
        }
        addressView.setText(message.getRegion());
        endView.setText(message.getBirthday());
        detailsView.setText(message.getGender());
        //点击查看地址显示在地图上
        viewHolder.id(R.id.rl_ac_address_left).clicked(this);

        // The first member, cast to Token, holds the picture URL. With no members or an empty URL
        // the default activity picture is shown, and AQuery also falls back to that drawable when
        // the download fails.
        if (message.getMembers().size() > 0) {
            String picUrl = ((Token) message.getMembers().get(0)).getValue();
            if (picUrl != null && !picUrl.equals("")) {
                ImageOptions options = new ImageOptions();
                options.fallback = R.drawable.create_activity_pic;
                options.fileCache = true;
                options.memCache = true;
                new AQuery(picView).id(picView).image(picUrl, options);
            } else {
                picView.setImageResource(R.drawable.create_activity_pic);
            }
        } else {
            picView.setImageResource(R.drawable.create_activity_pic);
        }

        if (message.getAvatarUrl() != null && message.getBirthday() != null) {
            long BeginTime = 0L;
            long EndTime = 0L;
            // Times containing a dash go through MiscUtils.parseDateTime; otherwise they must be
            // numeric, since Long.valueOf throws NumberFormatException on any other text.
            if (message.getAvatarUrl().contains("-")) {
                BeginTime = (MiscUtils.parseDateTime(message.getAvatarUrl()));
                EndTime = (MiscUtils.parseDateTime(message.getBirthday()));
            } else {
                BeginTime = (Long.valueOf(message.getAvatarUrl()));
                EndTime = (Long.valueOf(message.getBirthday()));
            }
            long current = MiscUtils.currentTimeSeconds();

            // Defaulting the status to "0" writes into the message itself, so later readers such
            // as FooterMessageLayout.onPraise see a non-null status.
            if (message.getAddress() == null) {
                message.setAddress("0");
            }

            // Status "3" marks a cancelled activity and takes priority over any time comparison.
            if (message.getAddress().equals("3")) {
                viewHolder.id(R.id.activity_state).text("已取消");
                stateView.setBackgroundResource(R.drawable.activity_past);
            } else if (EndTime != 0 && BeginTime != 0) {
                // A value more than 100 times the current time is taken as milliseconds and
                // divided by 1000. For example, with current 2,000,000, an end of 2,500,000,000
                // gives 25,000,000 > 2,000,000, so it becomes 2,500,000; an end of 2,500,000 stays
                // as it is.
                if (EndTime / 100 > current) {
                    EndTime /= 1000;
                }
                if (BeginTime / 100 > current) {
                    BeginTime /= 1000;
                }
                // Expired is checked first. With begin 10 and end 20, current 25 gives expired,
                // current 15 gives in progress, and current 5 gives not started.
                if (EndTime < current) { //当前时间大于活动结束时间  活动结束
                    stateView.setText("已过期");
                    stateView.setBackgroundResource(R.drawable.activity_past);
                } else if (BeginTime < current) {//当前时间小于活动结束时间 大于开始时间  活动正在进行
                    stateView.setText("正在进行");
                    stateView.setBackgroundResource(R.drawable.activitying);
                } else {//未开始
                    stateView.setText("未开始");
                    stateView.setBackgroundResource(R.drawable.activitying);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//查看地址
            case R.id.rl_ac_address_left:
                // The map opens only when MandalaApplication.locationAddress is non-empty;
                // otherwise a server-error toast is shown.
                if (MandalaApplication.locationAddress != null && !MandalaApplication.locationAddress.equals("")) {
                    Intent intent = new Intent(context, MarkerActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("locationName", locationName);
                    context.startActivity(intent);
                } else {
                    ToastHelper.getInstance().showToast(context, 0, 0, context.getString(R.string.NOTE_server_err));
                }
                break;
        }
    }
}
