/*
 * Loads a group's members from the server, shows them in a list, and lets the user narrow the list
 * by a keyword in the search field; it can also post a request that recommends one user's card to
 * another. onCreate runs initData, initViews and bindListeners in that order, and initViews ends
 * by starting the member request on a background thread. Both network calls share the inherited
 * request and waitDialog fields, and their results arrive in handleMessage, which tells them apart
 * by request.action. Tapping the search field switches to search mode, Enter filters the full
 * member list, and the cancel view restores the unfiltered list.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.SideBar;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人搜索页面
 */
public class InformationSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener
{

    /**
     * Shown in place of the list when the member request succeeds but yields no displayable
     * contacts.
     */
    private TextView emptyText;

    // 群ID
    private String groupId;
    // 当前用户ID
    private String myUid;
    // 设备号
    private String deviceToken;
    // 从哪个Activity跳转过来的
    String source;
    // 搜索的联系人
    Contact[] contactItems;
    // 可搜索的联系人
    private List contacts;
    // 联系人适配器
    private ContactAdapter adapter;

    // 显示首字母的
    TextView positionView;
    // SideBar实现联系人首字符的定位
    SideBar sideBar;

    // 页面的跟节点
    FrameLayout rootLayout;
    // 搜索页面的跟节点
    LinearLayout searchLayout;
    // 联系人列表
    ListView listView;
    private View backButton;
    private EditText searchEdit;
    private TextView cancelView;
    private ImageView searchIcon;

    /* 被分享者的uid */
    String shareUid;
    /** <li>windowManager对象</li> */
    private WindowManager windowManager;
    /** <li>layoutParams对象</li> */
    private WindowManager.LayoutParams layoutParams;
    RelativeLayout titleBar;

    /**
     * Kept so exitSearchMode can put the icon-and-text hint back after enterSearchMode clears it.
     */
    private SpannableStringBuilder hintText;

    @Override
    public void onClick(View v)
    {
            // Tapping the field enters search mode only when the cancel view is GONE, which is the
            // case only outside search mode, so repeated taps do not redo the setup.
            switch (v.getId())
            {
            case R.id.et_search:
                    if (cancelView.getVisibility() == View.GONE)
                    {
                            enterSearchMode();
                            showKeyboard();
                            cancelView.setVisibility(View.VISIBLE);
                    }
                    break;
            case R.id.bt_title_back:
                    hideSearchKeyboard();
                    finish();
                    break;
            case R.id.tv_cancel:
                    exitSearchMode();
                    hideSearchKeyboard();
                    // contacts is still null until the member request succeeds, so cancel before
                    // that leaves the list untouched.
                    if (contacts != null)
                    {
                            showSearchResults(contacts);
                    }
                    break;
            }
    }

    @Override
    protected void initData()
    {
            // These three values become the parameters of requestGroupMembers, so they must be set
            // before initViews runs.
            myUid = MandalaApplication.userId;
            deviceToken = DeviceInfo.uuid;
            groupId = this.getIntent().getStringExtra("cid");
            source = this.getIntent().getStringExtra("source");
            shareUid = this.getIntent().getStringExtra("shareUid");
    }

    @Override
    protected void initEvents()
    {

    }

    @Override
    protected void initViews()
    {
            ActivityUtil.init(this);
            titleBar = (RelativeLayout) findViewById(R.id.title_bar);
            backButton = findViewById(R.id.bt_title_back);
            searchEdit = (EditText) findViewById(R.id.et_search);
            cancelView = (TextView) findViewById(R.id.tv_cancel);
            searchIcon = (ImageView) findViewById(R.id.btn_search);
            rootLayout = (FrameLayout) findViewById(R.id.root);
            searchLayout = (LinearLayout) findViewById(R.id.linear_search);
            listView = (ListView) findViewById(R.id.lists);
            // Inflated with no root, so the view has no parent and is free to be added straight to
            // the window below.
            positionView = (TextView) View.inflate(this, R.layout.list_position, null);
            positionView.setVisibility(View.INVISIBLE);
            // The flags make the floating letter view neither focusable nor touchable, so it never
            // takes input away from the list or the search field beneath it.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) this.getWindowManager();
            emptyText = (TextView) findViewById(R.id.tvSearchFriendContent);
            // The floating letter view is added to the window only when it has no parent yet.
            if (positionView.getParent() != null)
            {
            } else
            {
                    windowManager.addView(positionView, layoutParams);
            }
            initSearchHint();
            // Hiding here also turns off the field's focusability, so the keyboard does not appear
            // on entry; a tap still reaches onClick.
            hideSearchKeyboard();
            requestGroupMembers();
    }

    @Override
    protected void bindListeners()
    {
            backButton.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            searchEdit.setOnClickListener(this);
            searchEdit.setOnKeyListener(this);
            // The scroll listener gets the activity itself, so it can reach the package-visible
            // fields such as positionView and sideBar.
            listView.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * <li>说明：控件宽度的测量方法</b></li>
     * 
     * @param v
     * @return 控件宽度
     */
    private int measureWidth(View v)
    {
            // UNSPECIFIED specs ask for the view's natural size with no parent limit, so the width
            // is available even when the view has not been laid out.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return v.getMeasuredWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window features requested
            // after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_information_search);
            // initData must precede initViews, because initViews starts the member request that
            // reads myUid, groupId and deviceToken; bindListeners comes last because it needs the
            // views found by initViews.
            initData();
            initViews();
            bindListeners();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
            // Only key-down is handled, so one Enter press filters once rather than again on
            // key-up.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                    switch (keyCode)
                    {
                    case KeyEvent.KEYCODE_ENTER:
                            String text = searchEdit.getText().toString();
                            // A blank or all-space entry is ignored; otherwise the trimmed text is
                            // the keyword, so " li " searches for "li".
                            if (!text.trim().equals(""))
                            {
                                    filterContacts(text.trim());
                            }
                            break;
                    }
            }

            // Returning false lets the EditText still handle the key in its usual way.
            return false;
    }

    /**
     * <li>说明：推荐名片到指定好友</b></li>
     * 
     * @param receiveUid 接收者uid
     * @param shareUid 被分享者的uid
     * @param text 推荐语
     */
    final void sendShareCard(String receiveUid, String shareUid, String text)
    {
            Logger.log(tag, "当前用户uid  ===" + MandalaApplication.userId + "  接收者uid====" + receiveUid + "  被分享者的uid  ===" + shareUid);
            try
            {
                    // Replaces the shared request field; handleMessage later reads the finished
                    // request back from the message, not from this field.
                    request = new BaseParser();
                    request.context = this;
                    request.useErrorCode = true;
                    request.requestMethod = "post";
                    request.action = getString(R.string.setting_find_shareCard);

                    HashMap map = new HashMap();
                    map.put("uid", MandalaApplication.userId);
                    map.put("ruid", receiveUid);
                    map.put("share_uid", shareUid);
                    map.put("text", text);

                    request.params = map;
                    // The dialog is cancelled in handleMessage when the response arrives.
                    waitDialog = new ProgressDialog(this);
                    waitDialog.setTitle("正在加载..");
                    waitDialog.show();
                    (new Thread(new NetRequestTask(request))).start();
            }
            catch (Exception localException)
            {
                    localException.printStackTrace();
                    Logger.log(tag, "发送数据异常" + localException);
            }
    }

    /**
     * 展示搜索结果
     * 
     * @param contacts 要展示的联系人
     */
    private void showSearchResults(List contacts)
    {
            // A new adapter is built for each list shown, and a PreloadThread is started each time
            // as well.
            adapter = new ContactAdapter(this, this, contacts);
            listView.setAdapter(adapter);
            PreloadThread preloadThread = new PreloadThread(this);
            preloadThread.start();
    }

    /**
     * 筛选联系人
     * 
     * @param keyword 筛选关键字（姓名或首字母）
     */
    private void filterContacts(String keyword)
    {
            // With no members loaded, filtering does nothing at all, not even the no-result toast.
            if (contacts != null && contacts.size() > 0)
            {
                    List filteredContacts = new ArrayList();
                    for (int i = 0; i < contacts.size(); i++)
                    {
                            Contact contact = (Contact) contacts.get(i);
                            String nickname = contact.nickname;
                            String pinyin = contact.pinyin;
                            // Plain String.contains, so the match is case-sensitive and may hit
                            // anywhere in the name or pinyin; keyword "an" matches both "Zhang"
                            // and "Wang".
                            if (nickname.contains(keyword) || pinyin.contains(keyword))
                            {
                                    filteredContacts.add(contact);
                            }
                    }
                    // When nothing matches, the toast appears and the list keeps whatever it
                    // showed before.
                    if (filteredContacts.size() == 0)
                    {
                            ToastHelper.getInstance().showToast(this, Toast.LENGTH_SHORT, 0, "无结果");
                    } else
                    {
                            showSearchResults(filteredContacts);
                    }
            }
    }

    private void requestGroupMembers()
    {
            waitDialog = new ProgressDialog(this);
            // Not cancelable, so the user waits on the dialog until handleMessage cancels it.
            waitDialog.setCancelable(false);
            waitDialog.show();

            request = new BaseParser();
            request.context = this;
            request.requestMethod = "post";
            request.useErrorCode = true;
            request.action = getString(R.string.group_setting);

            request.params = new HashMap();
            request.params.put("uid", myUid);
            request.params.put("cid", groupId);
            request.params.put("device_token", deviceToken);

            NetRequestTask task = new NetRequestTask(request);
            (new Thread(task)).start();
    }

    @Override
    protected void handleMessage(Message msg)
    {
            super.handleMessage(msg);

            // Once the activity is finishing, the response is dropped and no dialog, list or toast
            // is touched.
            if (this.isFinishing())
            {
                    return;
            }
            if (waitDialog != null && waitDialog.isShowing())
            {

                    waitDialog.cancel();
            }
            // The finished parser is carried in msg.obj, which is what lets one handler serve both
            // request types.
            request = (BaseParser) msg.obj;
            String message = "";
            JSONObject json = null;
            if (request != null && request.response != null)
            {
                    json = request.getJson();

                    if (request.action.equals(getString(R.string.group_setting)))
                    {
                            // The error text is read before the success check so it can be shown
                            // in a toast if the request failed.
                            message = json.optString("error");
                            if (request.isSuccess())
                            {
                                    // The member array is parsed only when user_count is above 0;
                                    // with a count of 0, contacts stays as it was.
                                    int friendsCount = json.optInt("user_count");
                                    // 填充好友列表
                                    if (friendsCount > 0)
                                    {
                                            JSONArray array = json.optJSONArray("member");
                                            contacts = new ArrayList();
                                            for (int i = 0; i < array.length(); i++)
                                            {
                                                    JSONObject object = array.optJSONObject(i);
                                                    String uid = object.optString("uid");
                                                    String name = object.optString("nick");
                                                    // 群成员最多含有自己，不能在搜索结果中显示；并且被分享者也不能在结果中显示
                                                    if (!myUid.equals(uid) && (StringUtils.isEmpty(shareUid) || !shareUid.equals(uid)))
                                                    {
                                                            Contact contact = new Contact(this, uid, name);
                                                            contacts.add(contact);
                                                    }
                                            }
                                            // 展示搜索结果
                                            showSearchResults(contacts);
                                    }
                                    // 联系人个数为0
                                    if (contacts == null || contacts.size() == 0)
                                    {
                                            rootLayout.setVisibility(View.GONE);
                                            listView.setVisibility(View.GONE);
                                            emptyText.setVisibility(View.VISIBLE);
                                    }
                            } else
                            {
                                    ToastHelper.getInstance().showToast(this, Toast.LENGTH_SHORT, 0, message);
                            }

                    } else if (request.action.equals(getString(R.string.setting_find_shareCard)))
                    {
                            if (waitDialog != null)
                            {
                                    waitDialog.dismiss();
                            }
                            String showMess = "";
                            // Error code 0 shows the success string and 30021 shows the server's
                            // error text; any other code shows a toast with empty text.
                            if (request.getErrorCode() == 0)
                            {
                                    showMess = getString(R.string.strSetRecomSus);
                            } else if (request.getErrorCode() == 30021)
                            {
                                    showMess = json.optString("error");
                            }
                            Toast.makeText(context, showMess, Toast.LENGTH_SHORT).show();
                    }
            } else
            {
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Builds an initial string: each character above 128 becomes the first letter of its
     * uppercase, toneless Hanyu Pinyin, while other characters are kept as they are, so "张a"
     * becomes "Za".
     */
    public String toPinyin(String param)
    {
            char[] chars = param.toCharArray();
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat outputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            outputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
            outputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            String s = "";

            for (int i = 0; i < chars.length; i++)
            {
                    if (chars[i] > 128)
                    {
                            try
                            {
                                    String[] pinYin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
                                    // A character with no pinyin reading is kept unchanged, and
                                    // continue skips the append of a letter.
                                    if (pinYin == null)
                                    {
                                            s += "" + chars[i];
                                        continue;                            
                                    }
                                    s += pinYin[0].charAt(0);
                            }
                            catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e)
                            {
                                    // If the output format is rejected, the character is dropped
                                    // from the result rather than stopping the loop.
                                    e.printStackTrace();
                            }

                    } else
                    {
                            s += chars[i];
                    }
            }
            return s;
    }

    private void initSearchHint()
    {
            hintText = buildHintText();
            searchEdit.setHint(hintText);
    }

    private SpannableStringBuilder buildHintText()
    {

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // Html.fromHtml passes the img tag's src to HintImageGetter, and the returned drawable
            // becomes an image span placed before the text.
            spannable.append(Html.fromHtml("<img src='2130838258'/>",
                            new HintImageGetter(this), null));
            spannable.append("搜索");
            return spannable;
    }

    private void enterSearchMode()
    {
            // Shows the magnifier icon, moves the text start past it, left-aligns the text and
            // clears the hint; exitSearchMode undoes each of these steps.
            if (searchIcon.getVisibility() == View.GONE)
            {
                    searchIcon.setVisibility(View.VISIBLE);
            }
            updatePadding();
            searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            searchEdit.setHint("");
    }

    private void updatePadding()
    {

            // Left padding is the icon's natural width plus its left offset plus 5 px, so an icon
            // 40 px wide at left 10 gives 55 px and the typed text starts just after the icon.
            int width = measureWidth(searchIcon) + searchIcon.getLeft() + 5;
            searchEdit.setPadding(width, 0, 5, 0);
    }

    private void exitSearchMode()
    {
            if (searchIcon.getVisibility() == View.VISIBLE)
            {
                    searchIcon.setVisibility(View.GONE);
            }
            if (cancelView.getVisibility() == View.VISIBLE)
            {
                    cancelView.setVisibility(View.GONE);
            }

            // Zero padding with centered gravity brings back the centered icon-and-text hint used
            // outside search mode.
            searchEdit.setPadding(0, 0, 0, 0);
            searchEdit.setGravity(Gravity.CENTER);
            searchEdit.setText("");
            searchEdit.setHint(hintText);
    }

    private void showKeyboard()
    {
            // Focusability has to be switched back on first, because hideSearchKeyboard turns it
            // off and an unfocusable field cannot take focus or show the keyboard.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            // The field must hold focus before showSoftInput, since the input method attaches to
            // the focused view.
            searchEdit.requestFocus();
            ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit,
                            InputMethodManager.SHOW_FORCED);
    }

    void hideSearchKeyboard()
    {
            // Turning focusability off keeps the field from regaining focus and the keyboard on
            // its own; only showKeyboard turns it back on.
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(false);
            ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onPause()
    {
            // Only delegates to the base class; no search state or window view is changed here.
            super.onPause();
    }

}
