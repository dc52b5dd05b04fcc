/*
 * Assembles one message card as a vertical stack of sections. The header and optional footer are
 * fixed at construction by the PageType, while the body section is chosen per message in setBody
 * from its level. Every section is kept in a list as well as in the view tree, and bindData hands
 * the same message to each of them. Sections read public fields such as layoutType, sharePopup and
 * shareInfo back through getParent(), so those must be set on this container.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.member.R;
import com.ralbedor.model.UserProfile;
import com.ralbedor.ui.ShareMenu;
import com.ralbedor.util.share.model.ShareParams;

import java.util.ArrayList;

/**
 * 在BaseMessageLayout内部可以调用子类Layout的方法
 * 子类Layout可以通过getParent()访问父容器的成员
 * 本类只负责显示
 */
public class BaseMessageLayout extends LinearLayout {
    public ViewGroup container;
    AbstractMessageLayout mainLayout;
    AbstractMessageLayout contentLayout;
    AbstractMessageLayout footerLayout;
    public PageType layoutType;
    public String extraText;
    public ShareMenu sharePopup;
    public ShareParams shareInfo;
    public MessageAdapter config;
    public int displayFlags;
    /**
     * When true, a message whose getTitle is "1" gets a fixed highlight colour in place of the
     * page background.
     */
    public boolean highlighted = false;

    private Context context;
    private MessageType bodyType;
    /**
     * Mirrors the sections added as views. The body is appended last here although it sits at view
     * index 1, so bindData calls the header, then the footer, then the body.
     */
    private final ArrayList children = new ArrayList();

    public BaseMessageLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initLayout(context);
    }

    /**
     * layoutType is assigned before initLayout because createBaseViews switches on it.
     */
    public BaseMessageLayout(Context context, PageType layoutType) {
        super(context);
        this.layoutType = layoutType;
        this.context = context;
        initLayout(context);
    }

    private void addChildLayout(AbstractMessageLayout childLayout) {
        children.add(childLayout);
    }

    /**
     * SEARCH, MEMBER and INDEX get a header and a FooterMessageLayout; REPLY gets a header and a
     * PraiseMessageLayout; COLLECTION gets a header only; ALL gets a VisibleMessageHeaderLayout
     * with a MessageFooterLayout.
     */
    private void createBaseViews(Context context) {
        switch (layoutType) {
            case SEARCH:
            case MEMBER:
            case INDEX:
                mainLayout = new MessageHeaderLayout(context);
                footerLayout = new FooterMessageLayout(context);
                break;
            case REPLY:
                mainLayout = new MessageHeaderLayout(context);
                footerLayout = new PraiseMessageLayout(context);
                break;
            case COLLECTION:
                mainLayout = new MessageHeaderLayout(context);
                break;
            case ALL:
                mainLayout = new VisibleMessageHeaderLayout(context);
                footerLayout = new MessageFooterLayout(context);
        }
        addView(mainLayout);
        addChildLayout(mainLayout);
        if (footerLayout != null) {
            addView(footerLayout);
            addChildLayout(footerLayout);
        }
    }

    private void createBodyView(UserProfile message) {
        // A card holding a body has three children, or two for COLLECTION, which has no footer. In
        // that case the old body is detached from both the view tree and the list before a new one
        // is built.
        if (getChildCount() == 3 || (getChildCount() == 2 && layoutType == PageType.COLLECTION)) {
            removeView(contentLayout);
            removeChildLayout(contentLayout);
            contentLayout.destroyDrawingCache();
            contentLayout = null;
        }
        switch (bodyType) {
            case AUDIO:
                contentLayout = new AudioMessageLayout2(context);
                break;
            case AUDIO2:
                contentLayout = new AudioMessageLayout(context);
                break;
            case CARD:
                contentLayout = new CardMessageLayout(context);
                break;
            case AC:
                contentLayout = new ActivityMessageLayout(context);
                break;
            case VIDEO:
                contentLayout = new VideoMessageLayout(context);
                break;
            case PICTURE:
                contentLayout = new PictureMessageLayout(context);
                break;
            // A NULL body type builds nothing, so the card then shows only its header and footer.
            default:
                break;

        }
        if (contentLayout != null) {
            // Index 1 puts the body between the header and the footer.
            addView(contentLayout, 1);
            addChildLayout(contentLayout);
        }
        // Binding after addView lets each section's getParent() return this container.
        bindData(message);
    }

    private void removeChildLayout(AbstractMessageLayout childLayout) {
        children.remove(childLayout);
    }

    private ArrayList getChild() {
        return children;
    }

    public void initLayout(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        createBaseViews(context);
        setPadding(15, 20, 15, 20);
    }

    public void bindData(UserProfile message) {
        // A ShareParams is created on the first bind so the footer's share code always finds one
        // here.
        if (shareInfo == null) {
            shareInfo = new ShareParams(-1);
        }
        for (AbstractMessageLayout child : (ArrayList<AbstractMessageLayout>) getChild()) {
            child.onMessageSelected(message);
        }
    }

    public void setBody(UserProfile message) {
        if (highlighted && message.getTitle().equals("1")) {
            setBackgroundColor(Color.parseColor("#875532"));
        } else {
            if (layoutType == PageType.REPLY) {
                setBackgroundColor(0xf7f3ef);
            } else if (layoutType == PageType.COLLECTION) {
                setBackgroundResource(R.color.default_background);
            } else if (layoutType != PageType.ALL) {
                setBackgroundResource(R.color.group_index_color);
            }
        }

        MessageType nextType = MessageType.NULL;
        // Level 0 is a picture, 1 audio, 2 video, 3 an activity, and 4 or 5 a card; any other
        // level maps to NULL.
        switch (message.getLevel()) {
            case 0:
                nextType = MessageType.PICTURE;
                break;
            case 1:
                // For audio, no members gives AUDIO (AudioMessageLayout2) and any members give
                // AUDIO2 (AudioMessageLayout); for example, level 1 with two members builds
                // AudioMessageLayout.
                if (message.getMembers() == null || message.getMembers().isEmpty()) {
                    nextType = MessageType.AUDIO;
                } else {
                    nextType = MessageType.AUDIO2;
                }
                break;
            case 2:
                nextType = MessageType.VIDEO;
                break;
            case 3:
                nextType = MessageType.AC;
                break;
            case 4:
            case 5:
                nextType = MessageType.CARD;
                break;
            default:
                break;
        }
        // The body is rebuilt only on the first bind or when the type changes; when the type is
        // the same, the existing section is reused and simply rebound.
        if (bodyType == null || bodyType == MessageType.NULL) {
            bodyType = nextType;
            createBodyView(message);
        } else if (bodyType == nextType) {
            bindData(message);
        } else {
            bodyType = nextType;
            createBodyView(message);
        }
    }

    public void setSharePopup(ShareMenu sharePopup) {
        this.sharePopup = sharePopup;
    }
}
