/*
 * Base for each section of a message card inside BaseMessageLayout; subclasses chain to
 * ReplayLayout's three constructors, look up their child views in bindViews and receive each bound
 * message through onMessageSelected.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbedor.group.ui.ReplayLayout;

public abstract class AbstractMessageLayout extends ReplayLayout implements MessageSelectListener {
    protected String className = this.getClass().getSimpleName();

    public AbstractMessageLayout(Context context) {
        super(context);
    }

    public AbstractMessageLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AbstractMessageLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected abstract void bindViews();
}
