/*
 * An EditText that is focusable only while a long press lasts. A tap hides the keyboard and calls
 * a reply callback, while a long press opens a context menu with a single copy item. The last menu
 * built by any instance is held statically so that dismissContextMenu can close it. Two copy
 * methods write the text to the clipboard through the older android.text service and the newer
 * android.content service.
 */
package com.ralbedor.group.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 自定义编辑文本选择框 响应回复回调  长按编辑文本弹出菜单
 *
 */
public class MyCopEditext extends EditText
    implements View.OnLongClickListener, View.OnTouchListener
{
  
  /**
   * Static, so it is shared by all instances; each new context menu replaces it.
   */
  private static ContextMenu currentMenu;

  /**
   * 构造函数
   * @param context
   */
  public MyCopEditext(Context context) {
    super(context);
    initListeners();
  }

  /**
   * 构造函数
   * @param context
   * @param attrs
   */
  public MyCopEditext(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListeners();
  }

  /**
   * 构造函数
   * @param context
   * @param attrs
   * @param defStyle
   */
  public MyCopEditext(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initListeners();
  }

  /**
   * 隐藏菜单事件
   */
  public static void dismissContextMenu() {
    // Does nothing until some instance has built a context menu.
    if (currentMenu!=null)
      currentMenu.close();
  }

  /**
   * TargetApi only silences lint and adds no runtime check, so the caller must pick the method
   * that suits the device's API level.
   */
  @TargetApi(8)
  final void copyToClipboardLegacy()
  {
    ClipboardManager manager =
        (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    manager.setText(getText());
  }

  @TargetApi(11)
  final void copyToClipboard()
  {
    android.content.ClipboardManager manager =
        (android.content.ClipboardManager)
        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    manager.setText(getText());
  }
  
  /**
   * 监听事件
   */
  private void initListeners()
  {
    setOnTouchListener(this);
    setOnLongClickListener(this);
  }

  @Override
  protected MovementMethod getDefaultMovementMethod() {
    return super.getDefaultMovementMethod();
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    super.onCreateContextMenu(menu);

    // Group 0, item id 0, order 0. The click is handled by a CopyMenuItemListener given this view.
    menu.add(0, 0, 0, "复制").setOnMenuItemClickListener(new CopyMenuItemListener(MyCopEditext.this));

    MyCopEditext.currentMenu = menu;
  }

  /**
   * 按键监听事件
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back drops focusability. Every key returns false without calling super, so hardware key
    // events never reach EditText's own onKeyDown.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      setFocusable(false);
      setFocusableInTouchMode(false);
    }

    return false;
  }
  
  /**
   * 长按监听
   */
  @Override
  public boolean onLongClick(View v)
  {
    // Focusability lasts only for the press, because the ACTION_UP in onTouch clears it again.
    // Returning false leaves the long click unconsumed, so the view's default long-press handling,
    // which shows the context menu, still runs.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();

    return false;
  }
  
  /**
   * 触摸监听
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_UP:
      {
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Every finger lift hides the soft keyboard for this window, then calls the reply listener
        // if one is set.
        InputMethodManager inputManager =
            (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

        //星标点击
        if(null!=starReplyListener)
          starReplyListener.onReply();

        break;
      }
    }

    // Returning false lets EditText go on to process the same touch.
    return false;
  }
  
  /**
   * Null until setStarReplyListener is called; onTouch checks for null before using it.
   */
  private ReplyAction starReplyListener;

  /**
   * 响应回复
   */
  public void setStarReplyListener(ReplyAction replyListener) {
    this.starReplyListener = replyListener;
  }
}
