/*
 * Hosts the group home screen: a sliding side menu holding a GroupMenuFragment, and a content area
 * made of two stacked frames. content_frame holds the current page, and main_frame holds the
 * invite fragment, which is shown by hiding content_frame rather than by replacing it. Every page
 * change goes through switchContent, which either commits its transaction at once or parks it in
 * pendingTransaction for onResume to commit. Opening the menu shows the locally cached group list
 * and then starts a fresh load through circleManager, and closing the menu cancels that request;
 * both events are also broadcast. Static helpers build the update, login-elsewhere and maintenance
 * dialogs, and results from other screens go to OauthHelper or are stored as pending picture
 * paths.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.DownloadClickListener;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.UpdateClickListener;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.ui.MyCopEditext;
import com.ralbedor.member.R;
import com.ralbedor.model.ItemList;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.share.oauth.OauthHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupIndexActivity extends SlidingFragmentActivity implements SlidingMenu.OnCloseListener,
        SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener,
        SlidingMenu.OnOpenedListener {
    /**
     * Lives in menu_frame and also holds the message, invite, search, setting and new-group
     * fragments that the other methods reach through it.
     */
    public com.ralbedor.group.message.GroupMenuFragment menuFragment;
    @Deprecated
    public static int circleCount = 0;
    private SlidingMenu slidingMenu;
    private PopupWindow popupWindow;
    public static ItemList circleList;
    /**
     * Static and shared by every instance; it holds the most recent update or maintenance dialog.
     */
    public static AlertDialog circleDialog;
    private boolean newUser;
    private final String TAG = getClass().getSimpleName();
    private Context context = this;
    /**
     * The last fragment asked for by switchContent or onCreate, saved and restored under
     * "mContent". It can differ from the fragment actually on screen, which getCurrentFragment
     * reads from the frames.
     */
    private Fragment currentFragment;
    private OauthHelper oauthHelper;
    /**
     * Static, so one handler object serves every instance of this activity.
     */
    public static Handler handler = new GroupIndexHandler();
    private Handler mainHandler = new GroupIndexMainHandler(this);

    /**
     * circleManager has no initializer, so it is still null when this body runs. The loader is
     * created here with this activity and is prepared later by init in onCreate or onResume.
     */
    public GroupIndexActivity() {
        if (circleManager == null) {
            circleManager = new GroupListLoader(this);
        }
    }

    private com.ralbedor.net.GroupListRequest circleManager;

    /**
     * Builds and shows the version dialog and keeps it in circleDialog. t selects the button
     * labels: 1 and 2 each set a pair, and any other value leaves both labels empty. Semicolons in
     * content become line breaks, so "a;b" shows as two lines. The first label goes on the button
     * wired to UpdateClickListener, and the second goes on the button wired to
     * DownloadClickListener.
     */
    protected static void showUpdateDialog(Context context, int t, String tile, String content, Message msg) {
        String negative = "";
        String positive = "";
        if (t == 1) {
            negative = "有空再说";
            positive = "立即更新";
        }

        if (t == 2) {
            negative = "退出程序";
            positive = "更新";
        }

        final BaseParser b = (BaseParser) msg.obj;
        String message = content.replace(";", "\n");
        final int type = t;
        final Context c = context;
        circleDialog = new AlertDialog.Builder(context).setTitle("圈儿Android客户端 " + tile + "版").setMessage(message)
                .setPositiveButton(negative, new UpdateClickListener(type, c))
                .setNegativeButton(positive, new DownloadClickListener(c)).create();

        circleDialog.show();
    }

    /**
     * If has net error, tip
     *
     * @param msg
     */
    void showNetError(Message msg) {
        // Only a null msg.obj counts as a network error; any other message leaves the screen
        // unchanged.
        if (msg.obj == null) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Returns the content_frame fragment when it is visible and the main_frame fragment otherwise,
     * so content_frame must already hold a fragment.
     */
    private Fragment getCurrentFragment() {

        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!content.isVisible()) {
            content = getSupportFragmentManager().findFragmentById(
                    R.id.main_frame);
        }
        return content;
    }

    /**
     * Asking for the fragment already visible builds no transaction. If the fragment is the one in
     * content_frame, it is revealed by hiding main_frame. Any other fragment replaces
     * content_frame, and main_frame is hidden first if it was covering the screen. The exception
     * is a GroupMessageFragment while main_frame is hidden: content_frame is hidden and main_frame
     * shown, so the invite fragment added in onCreate appears without being added again.
     */
    private synchronized void switchContent(Fragment fragment,
                                            boolean toggle, boolean isResume) {
        Logger.debug(TAG, "switchContent");
        // Set before the checks, so it changes even when no transaction is built.
        currentFragment = fragment;

        FragmentTransaction t = null;

        Fragment current = getCurrentFragment();
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment main = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        boolean isFullScreen = main.isVisible();

        if (!fragment.equals(current)) {
            if (fragment.equals(content)) {
                t = getSupportFragmentManager().beginTransaction()
                        .hide(getSupportFragmentManager().findFragmentById(R.id.main_frame)).show(fragment);
            } else {
                if (isFullScreen) {
                    t = getSupportFragmentManager().beginTransaction()
                            .hide(getSupportFragmentManager().findFragmentById(R.id.main_frame))
                            .replace(R.id.content_frame, fragment).show(fragment);
                } else {
                    if (currentFragment instanceof com.ralbedor.group.message.GroupMessageFragment) {
                        t = getSupportFragmentManager().beginTransaction()
                                .hide(getSupportFragmentManager().findFragmentById(R.id.content_frame))
                                .show(getSupportFragmentManager().findFragmentById(R.id.main_frame));
                    } else {
                        t = getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment);
                    }

                }

            }
        }
        // With isResume the transaction, or null if none was built, is stored for onResume instead
        // of committed. A later deferred switch overwrites an earlier one that was never
        // committed.
        if (!isResume && t != null)
            t.commit();
        else if (isResume)
            pendingTransaction = t;

        // showContent closes the side menu so the new page can be seen.
        if (toggle)
            getSlidingMenu().showContent();
    }

    /**
     * Set by switchToFragmentNoAnim, then committed and cleared at the start of onResume.
     */
    private FragmentTransaction pendingTransaction;


    public void switchToFragment(Fragment fragment) {
        switchToFragment(fragment, true);
    }

    public void switchToFragment(Fragment fragment, boolean toggle) {
        switchContent(fragment, toggle, false);
    }

    /**
     * Defers the commit to onResume and leaves the menu where it is.
     */
    public void switchToFragmentNoAnim(Fragment fragment) {
        switchContent(fragment, false, true);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 显示侧边
     */
    public void showLeft() {
        Logger.debug(TAG, "showLeft");
        if (slidingMenu != null) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                slidingMenu.showMenu();
            }

        }
    }

    /**
     * Called as the menu starts to close; it cancels the group-list request that onOpened started.
     */
    @Override
    public void onClose() {
        NetUtil.getInstance().cancelRequest(circleManager);
        Logger.debug(TAG, "onClose");
    }

    /**
     * Returns true only when it actually hid a popup, which lets onKeyDown consume the back key.
     */
    protected boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Resets the menu to show the invite layout instead of the circle layout. Its broadcast
     * differs from onOpen's only in lacking the "open" extra.
     */
    @Override
    public void onClosed() {
        if (menuFragment.inviteLayout != null
                && menuFragment.circleLayout != null) {
            menuFragment.inviteLayout.setVisibility(View.VISIBLE);
            menuFragment.circleLayout.setVisibility(View.GONE);
        }

        Intent i = new Intent();
        i.setAction("com.ralbedor.receiver");
        sendBroadcast(i);
        Logger.debug(TAG, "onClosed");
    }

    /**
     * Runs before the menu finishes opening. It calls stopAll and clearAll on AppManager, folds
     * the search panel, refreshes the setting page, broadcasts with "open" set to true and
     * dismisses any MyCopEditext context menu.
     */
    @Override
    public void onOpen() {
        Logger.debug(TAG, "onOpen");
        AppManager.getInstance().stopAll();
        AppManager.getInstance().clearAll();
        if (menuFragment.searchFragment != null)
            menuFragment.searchFragment.hideSearchPanel();

        if (menuFragment.settingFragment != null)
            menuFragment.settingFragment.updateUi();

        Intent i = new Intent();
        i.setAction("com.ralbedor.receiver");
        i.putExtra("open", true);
        sendBroadcast(i);

        MyCopEditext.dismissContextMenu();
    }

    /**
     * Shows cached groups first and then refreshes from the network. The cache is the JSON stored
     * under "circleMenu" in the preferences file named by the user id. It is read only while the
     * loader's list is still empty, so a list that has already loaded is not replaced by older
     * data. An absent or unparsable cache makes JSONObject throw; the exception is caught, so
     * startLoading is still reached.
     */
    @Override
    public void onOpened() {
        Logger.debug(TAG, "加载圈列表本地数据  -----  local");
        SharedPreferences preferences = context.getSharedPreferences(
                MandalaApplication.userId, Context.MODE_PRIVATE);
        String memberGroupStr = preferences.getString("circleMenu", "");
        ItemList itemList = new ItemList();

        try {
            if (circleManager.groupList.getItems().isEmpty()) {
                JSONObject respObj = new JSONObject(memberGroupStr);
                List list = circleManager.parseGroups(respObj);
                // An empty parse result leaves the menu untouched.
                if (list != null && list.size() > 0) {
                    itemList.setItems(list);
                    menuFragment.updateGroupList(itemList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        circleManager.startLoading();
        Logger.debug(TAG, "onOpened");
    }

    // 设备在他处登录Dialog
    static void showLoginElsewhereDialog(Context context) {


        // The dialog cannot be cancelled, so it can only be left through its confirm button.
        // Unlike the maintenance dialog, it is not kept in circleDialog.
        new AlertDialog.Builder(context).setTitle("帐号在其他地方登录").setPositiveButton("确认", new LoginElsewhereListener(context)).setCancelable(false).create().show();
    }

    /**
     * Uses the same confirm handler as the login-elsewhere dialog, but this dialog is kept in
     * circleDialog.
     */
    static void showMaintenanceDialog(Context context) {
        circleDialog = new AlertDialog.Builder(context).setTitle("后台维护中……请稍后再试。感谢您的配合！").setPositiveButton("确认", new LoginElsewhereListener(context)).setCancelable(false)
                .create();
        circleDialog.show();
    }

    /**
     * Registers this activity for all four open and close callbacks. onCreate calls it on a fresh
     * start, and onResume calls it when a restore skipped it.
     */
    private void initSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setOnClosedListener(this);
        slidingMenu.setOnCloseListener(this);
        slidingMenu.setOnOpenListener(this);
        slidingMenu.setOnOpenedListener(this);
    }

    /**
     * requestWindowFeature must come before the setContentView call at the end. With a saved
     * state, currentFragment comes from it; otherwise the full fragment set is built. On a
     * restore, the menu fragment is looked up again and the saved page is switched to without
     * moving the menu. commit only schedules the transactions, so they run after setContentView
     * has created the frames.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MandalaApplication.registerActivity(this);


        newUser = getIntent().getBooleanExtra("newUser", false);

        // set the Above View
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }

        // On a fresh start, AllMessageFragment fills content_frame, and the invite fragment is
        // added to main_frame but hidden, so switchContent can later reveal it by changing
        // visibility.
        if (currentFragment == null) {
            menuFragment = new com.ralbedor.group.message.GroupMenuFragment();

            currentFragment = new com.ralbedor.group.message.AllMessageFragment();
            menuFragment.messageFragment = (com.ralbedor.group.message.AllMessageFragment) currentFragment;

            com.ralbedor.group.message.GroupMessageFragment inviteFragment = new com.ralbedor.group.message.GroupMessageFragment();
            menuFragment.inviteFragment = inviteFragment;

            getSupportFragmentManager().beginTransaction().add(R.id.main_frame, inviteFragment).hide(inviteFragment).replace(R.id.content_frame, currentFragment)
                    .commit();

            // set the Behind View
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
            // customize the SlidingMenu
            initSlidingMenu();
            // Only this path initialises the loader and starts the first group load; after a
            // restore, loading starts when the menu is opened.
            circleManager.init(this);
            circleManager.startLoading();

            oauthHelper = OauthHelper.getInstance();

        } else {
            menuFragment = (com.ralbedor.group.message.GroupMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            oauthHelper = OauthHelper.getInstance();
            switchToFragment(currentFragment, false);
        }

        // A new user, flagged by the launching intent, lands on NewGroupFragment, which replaces
        // the page chosen above.
        if (newUser) {
            newUser = false;
            menuFragment.circleFragment = new com.ralbedor.group.message.NewGroupFragment();
            currentFragment = menuFragment.circleFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, menuFragment.circleFragment).commit();
        }
        setContentView(R.layout.content_frame);
        setBehindContentView(R.layout.menu_frame);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A "needRefresh" intent only marks the invite fragment; the refresh itself is left to
        // that fragment.
        if (intent.getBooleanExtra("needRefresh", false)) {

            if (menuFragment != null && menuFragment.inviteFragment != null) {
                menuFragment.inviteFragment.setNeedsRefresh(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MandalaApplication.unregisterActivity(this);
        Logger.info(TAG, "onDestroy");
    }

    /**
     * Time of the last back press that showed the exit prompt, 0 until the first one.
     */
    long lastBackTime;

    /**
     * Toggles the side menu instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        if (slidingMenu != null) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent(true);
            } else {
                slidingMenu.showMenu(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * After the deferred commit, it repairs state that a restore may have skipped: the sliding
     * menu setup, the menu fragment reference, and the device info together with the loader when
     * DeviceInfo.uuid is unset.
     */
    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        // Commit a transaction deferred by switchToFragmentNoAnim

        if (pendingTransaction != null) {
            pendingTransaction.commit();
            pendingTransaction = null;
        }

        if (slidingMenu == null && getSlidingMenu() != null) {
            initSlidingMenu();
        }

        if (menuFragment == null) {
            menuFragment = (com.ralbedor.group.message.GroupMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        if (DeviceInfo.uuid == null) {
            DeviceInfo.init(this);
            circleManager.init(this);
        }

        super.onResume();
    }

    /**
     * Back is offered to handlers in order: the invite fragment, default handling for the setting
     * and message-list pages, an open popup, and then the double-press exit. With the menu hidden,
     * the first press, or one more than 2000 ms after the last prompt, only records the time and
     * shows the prompt; a press within 2000 ms exits the app. For example, presses at 10000 and
     * 11500 ms exit, while presses at 10000 and 12500 ms prompt twice. With the menu showing, or
     * for any other key, it returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    if (menuFragment != null && menuFragment.inviteFragment != null) {
                        if (menuFragment.inviteFragment.handleBackKey(keyCode, event)) {
                            return true;
                        }
                    }

                    // These two pages get the framework's default back handling instead.
                    if (currentFragment instanceof com.ralbedor.group.message.SettingIndexFragment
                            || currentFragment instanceof com.ralbedor.group.message.MessageListFragment)
                        return super.onKeyDown(keyCode, event);

                    if (dismissPopup())
                        return true;

                    if (slidingMenu != null && (!slidingMenu.isMenuShowing())) {
                        if (lastBackTime == 0
                                || System.currentTimeMillis() - lastBackTime > 2000) {
                            lastBackTime = System.currentTimeMillis();
                            Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        }
                    }

                    // Only a press within 2000 ms of the last prompt gets here, since a prompting
                    // press breaks out above.
                    if (slidingMenu != null && !slidingMenu.isMenuShowing()) {
                        ((MandalaApplication) getApplication()).exitApp();
                    }

                    break;
            }
        }

        return false;
    }

    /**
     * Lets the message fragment animate its slide-in whenever focus is gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (menuFragment != null && menuFragment.messageFragment != null) {
            menuFragment.messageFragment.animateSlideIn(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Request 32973 with RESULT_OK is an auth result. An "error" or "error_type" extra ends the
     * method early; otherwise the extras go to OauthHelper with type 1. Result code 9 carries a
     * crop path in the "result" bundle, stored as the pending head picture for request 3 or the
     * pending banner picture for request 7, and ignored when empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 32973) {
            if (resultCode == RESULT_OK) {
                String error = data.getStringExtra("error");
                if (error == null)
                    error = data.getStringExtra("error_type");
                if (error != null) {
                    Logger.info(TAG, "新浪第三方登录失败");
                    return;
                } else {
                    Bundle extras = data.getExtras();
                    oauthHelper.handleAuthResult(this, extras, 1);
                }
            }

        } else if (data != null && resultCode == 9) {
            if (requestCode == 3) {
                Bundle bundle = data.getBundleExtra("result");
                String cropFile = bundle.getString("crop");
                if (!StringUtils.isEmpty(cropFile))
                    AppConfig.pendingHeadPic = cropFile;
            } else if (requestCode == 7) {
                Bundle bundle = data.getBundleExtra("result");
                String cropFile = bundle.getString("crop");
                if (!StringUtils.isEmpty(cropFile))
                    AppConfig.pendingBannerPic = cropFile;
            }
        }

        // Runs for every result that did not return above and is keyed on resultCode alone. data
        // must be non-null for codes 2, 4 and 5.
        switch (resultCode) {
            case 2: {
                Bundle b = data.getExtras();
                oauthHelper.handleAuthResult(this, b.getSerializable("oauth"), 0);
                break;
            }
            case 4:
                oauthHelper.handleAuthResult(this, data.getSerializableExtra("token"), 4);
                break;
            case 5:
                oauthHelper.handleAuthResult(this, data.getSerializableExtra("token"), 5);
                break;
            default:
                break;
        }
    }
}
