/*
 * Exercises the card screens against the test server: the card form and its template step, the
 * card holder, member search for recommending a card, the profile's card tab and nickname, and
 * holder rows. Each test seeds server state through ok and post, sets MandalaApplication.userId to
 * the acting account, builds the activity and drives its views and dialogs. It then reads the
 * outcome back from the server. AppConfig is static state shared across tests: setUp resets it,
 * and two tests set or expect cardEdited as 1.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.TestAccounts.circle;
import static com.ralbedor.TestAccounts.ok;
import static com.ralbedor.TestAccounts.post;
import static com.ralbedor.TestAccounts.register;
import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.net.GroupListRequest;
import com.ralbedor.util.NetRequestTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing one's card (fields, then template) and exchanging cards from the card holder, against the server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardScreensTest {

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * Uids of two accounts, registered anew before each test.
	 */
	private String a, b;

	@Before
	public void setUp() throws Exception {
		a = register("13700000001");
		b = register("13700000002");
		// Clears static AppConfig state so a value set by one test, such as cardEdited, does not
		// carry into the next.
		AppConfig.reset();
	}

	/** The card of uid as the server keeps it, asked for as its owner. */
	private static JSONObject serverCard(String uid) throws Exception {
		// The same uid as both uid and suid asks for one's own card as its owner sees it.
		return post(R.string.setting_find_cardGetOne, "uid", uid, "suid", uid).getJSONObject("card");
	}

	/**
	 * Stores a full card with template 1 for uid. The company is derived from the name, so
	 * cardOf(a, "Alice") stores "Alice Ltd", while every card gets the same job, mobile and email.
	 */
	private static void cardOf(String uid, String name) {
		ok(R.string.setting_find_cardEdit, "uid", uid, "template", 1, "name", name, "job", "Boss",
				"mobile", "13700000009", "email", "x@example.com", "company", name + " Ltd");
	}

	/** Fills the card form with Alice's card, her office number in Beijing's area 010 being telPhone. */
	private static void fillAlicesCard(SettingMyCardActivity form, String telPhone) {
		((com.ralbedor.ui.SettingMyCardInfor) form.findViewById(R.id.myCard_name)).getEditText().setText("Alice");
		form.positionEdit.setText("Engineer");
		form.mobileEdit.setText("13700000001");
		form.emailEdit.setText("alice@example.com");
		form.companyEdit.setText("ACME");
		// Area and number are separate fields that the save joins with a dash: 010 and 12345678
		// come back from the server as 010-12345678.
		form.telAreaEdit.setText("010");
		form.telPhoneEdit.setText(telPhone);
	}

	@Test
	public void filledCardPassesToTheTemplateScreenWhoseSaveStoresItOnTheServer() throws Exception {
		MandalaApplication.userId = a;
		ActivityController<SettingMyCardActivity> edit = Robolectric.buildActivity(SettingMyCardActivity.class).setup();
		SettingMyCardActivity form = edit.get();
		// Tapping the template row while the name is empty brings up a dialog and starts no
		// activity.
		form.findViewById(R.id.rl_choice_tmp).performClick();
		assertNotNull("an empty name is refused", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// With every field filled and an eight-digit number, the same tap starts the template
		// screen; the test builds that screen from the captured intent.
		fillAlicesCard(form, "12345678");
		form.findViewById(R.id.rl_choice_tmp).performClick();
		Intent toTemplates = shadowOf(form).getNextStartedActivity();
		assertEquals(SettingMyCardChoiceTemActivity.class.getName(), toTemplates.getComponent().getClassName());

		ActivityController<SettingMyCardChoiceTemActivity> tem = Robolectric.buildActivity(
				SettingMyCardChoiceTemActivity.class, toTemplates).setup();
		SettingMyCardChoiceTemActivity templates = tem.get();
		// The third template item is stored on the server as template 2, as the check below shows.
		templates.findViewById(R.id.choiceMyCardItem3).performClick();
		templates.findViewById(R.id.save).performClick();
		waitFor(templates::isFinishing);
		// 113 is the code the template screen finishes with after saving. The form answers its own
		// caller with 112 once it receives that result.
		assertEquals(113, shadowOf(templates).getResultCode());
		assertEquals(1, AppConfig.cardEdited);

		JSONObject card = serverCard(a);
		assertEquals("Alice", card.getString("name"));
		assertEquals("ACME", card.getString("company"));
		assertEquals("010-12345678", card.getString("tel"));
		assertEquals("2", card.getString("template"));

		// the card comes back to the form, which hands it on to its caller
		shadowOf(form).receiveResult(toTemplates, 113, shadowOf(templates).getResultIntent());
		assertTrue(form.isFinishing());
		assertEquals(112, shadowOf(form).getResultCode());
		assertEquals("Alice", ((BusinessCard) shadowOf(form).getResultIntent().getSerializableExtra("cardEdit")).getName());
	}

	@Test
	public void holderSendsOwnCardBackAndDeletesAHeldCard() throws Exception {
		// Both accounts get cards, and a sends its card to b, so b's holder will list exactly one
		// card.
		cardOf(a, "Alice");
		cardOf(b, "Bob");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", b, "text", "hi");

		// B's circle list after login tells the app that B has a card (if_card), so the holder offers to send it
		MandalaApplication.userId = b;
		// A circle-list request with an empty completion hook. It is run and parsed directly so
		// that its effect on AppConfig.cardEdited can be asserted before the holder opens.
		GroupListRequest circles = new GroupListRequest() {
			@Override
			public void onFinished(boolean success) {
			}
		};
		circles.init(RuntimeEnvironment.getApplication());
		NetRequestTask.execute(circles, null);
		circles.parse(null);
		assertEquals(1, AppConfig.cardEdited);
		ActivityController<SettingMyCardHolderActivity> controller = Robolectric.buildActivity(
				SettingMyCardHolderActivity.class).setup();
		SettingMyCardHolderActivity holder = controller.get();
		// One row means a's card is the only card b holds.
		waitFor(() -> holder.listView.getAdapter() != null && holder.listView.getAdapter().getCount() == 1);

		// B taps A's card, then its send button, writes a line and sends
		android.view.View row = holder.listView.getAdapter().getView(0, null, holder.listView);
		// The item click comes before the send button so the holder has a current card, which is
		// checked after sending.
		holder.listView.performItemClick(row, 0, 0);
		row.findViewById(R.id.tv_help).performClick();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(intro).getView()).setText("my card for you");
		// In this dialog the negative button sends, as the success toast after it shows.
		intro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the held card's ifSend is "1", and a's list on the server starts with b.
		assertEquals("1", holder.currentCard.getIfSend());
		assertEquals(b, post(R.string.setting_find_cardGetList, "uid", a).getJSONArray("list").getJSONObject(0)
				.getString("uid"));

		// in edit mode the delete button removes A's card from the holder, here and on the server
		holder.findViewById(R.id.bt_title_go).performClick();
		// A condition that is already true, placed between entering edit mode and rebuilding the
		// row.
		waitFor(() -> true);
		// The row is rebuilt after the mode switch, so its delete button comes from edit mode.
		row = holder.listView.getAdapter().getView(0, null, holder.listView);
		holder.listView.performItemClick(row, 0, 0);
		row.findViewById(R.id.iv_mycard_tem_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button confirms the deletion here too.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> holder.listView.getAdapter().getCount() == 0);
		// A card_num of 0 on the server shows the deletion reached the server, not just the list.
		assertEquals(0, post(R.string.setting_find_cardGetList, "uid", b).getInt("card_num"));
		controller.pause().stop().destroy();
	}

	@Test
	public void heldCardIsRecommendedToACircleMemberButACardNotHeldIsRefused() throws Exception {
		// c is invited by b into b's circle Chess, and a's card is sent to b, so b holds a card it
		// may recommend to a member.
		String c = register("13700000003");
		cardOf(a, "Alice");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", b, "text", "hi");
		String cid = circle(b, "Chess");
		ok(R.string.action_inviteingroup, "uid", b, "invite_uid", c, "cid", cid);

		// B recommends A's card from the members of B's circle: only C is offered
		MandalaApplication.userId = b;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationSearchActivity.class);
		intent.putExtra("cid", cid);
		// shareUid names the card to recommend, and cid names the circle whose members are
		// offered.
		intent.putExtra("shareUid", a);
		ActivityController<InformationSearchActivity> controller = Robolectric.buildActivity(
				InformationSearchActivity.class, intent).setup();
		InformationSearchActivity members = controller.get();
		waitFor(() -> members.listView.getAdapter() != null && members.listView.getAdapter().getCount() == 1);
		members.listView.getAdapter().getView(0, null, members.listView).performClick();
		AlertDialog recommend = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(recommend).getView()).setText("meet Alice");
		// In the recommend dialog it is the positive button that sends, unlike the holder's
		// dialogs.
		recommend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		// The recommended card shows up in c's list under a's uid.
		assertEquals(a, post(R.string.setting_find_cardGetList, "uid", c).getJSONArray("list")
				.getJSONObject(0).getString("uid"));

		// C holds no card of B's (B has none): the server's refusal is shown
		controller.pause().stop().destroy();
		MandalaApplication.userId = c;
		// Reuses the intent with shareUid switched to b. As c, the member list comes up empty, so
		// the test calls sendShareCard directly.
		intent.putExtra("shareUid", b);
		InformationSearchActivity again = Robolectric.buildActivity(InformationSearchActivity.class, intent).setup().get();
		waitFor(() -> again.listView.getAdapter() != null && again.listView.getAdapter().getCount() == 0);
		again.sendShareCard(a, b, "");
		waitFor(() -> "您没有这张名片，不能推荐".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void memberSearchPutsItsIndexLetterInAWindow() throws Exception {
		MandalaApplication.userId = a;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationSearchActivity.class);
		intent.putExtra("cid", circle(a, "Chess"));
		InformationSearchActivity search = Robolectric.buildActivity(InformationSearchActivity.class, intent)
				.setup().get();
		// The search field becoming visible is taken as the screen being set up.
		waitFor(() -> search.findViewById(R.id.tvSearchFriendContent).getVisibility() == android.view.View.VISIBLE);
		// the letter the side bar shows while dragged floats in its own window over the list
		assertNotNull(search.positionView.getParent());
	}

	@Test
	public void profileShowsTheReceivedCardSendsOwnCardBackAndNamesTheMember() throws Exception {
		cardOf(a, "Alice");
		cardOf(b, "Bob");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", b, "text", "hi");
		// Set by hand to the value the circle-list parse gave b in
		// holderSendsOwnCardBackAndDeletesAHeldCard.
		AppConfig.cardEdited = 1;

		// B opens A's profile on its card tab: A's card is there, and B's own card may be sent
		MandalaApplication.userId = b;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingOwnIndexActivity.class);
		intent.putExtra("friendMemberId", a);
		ActivityController<SettingOwnIndexActivity> controller = Robolectric.buildActivity(SettingOwnIndexActivity.class,
				intent).setup();
		SettingOwnIndexActivity profile = controller.get();
		// Opens the card tab through its row; the card view then fills with a's card.
		profile.findViewById(R.id.rl_seting_own_cards).performClick();
		com.ralbedor.ui.SettingMyCardItem card = (com.ralbedor.ui.SettingMyCardItem) profile.findViewById(R.id.own_cardItem);
		waitFor(() -> "Alice".equals(card.getCardTemName().getText().toString()));
		assertEquals(android.view.View.VISIBLE, card.getVisibility());
		TextView sendButton = (TextView) profile.findViewById(R.id.tv_ifsend);
		// The button's label before sending; after the negative button sends, it becomes the
		// already-sent label.
		assertEquals("发送名片", sendButton.getText().toString());
		sendButton.performClick();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(intro).getView()).setText("mine");
		intro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "已发送名片".equals(sendButton.getText().toString()));
		assertEquals(b, post(R.string.setting_find_cardGetList, "uid", a).getJSONArray("list")
				.getJSONObject(0).getString("uid"));

		// B names A "Ally": typed, then Enter
		EditText nick = (EditText) profile.findViewById(R.id.setting_own_nickName);
		// The field is clicked, typed into and then given an Enter key-down, which saves the
		// nickname. The server then reports it as the display_names b sees for a.
		nick.performClick();
		nick.setText("Ally");
		nick.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ally", nick.getText().toString());
		assertEquals("Ally", post(R.string.setting_find_memberbyid, "uid", b, "target_uid", a)
				.getString("display_names"));
		controller.pause().stop().destroy();
	}

	/** Opens the card holder of uid and waits for its n cards. */
	private static ActivityController<SettingMyCardHolderActivity> holderOf(String uid, int n) throws Exception {
		MandalaApplication.userId = uid;
		ActivityController<SettingMyCardHolderActivity> controller = Robolectric.buildActivity(
				SettingMyCardHolderActivity.class).setup();
		SettingMyCardHolderActivity holder = controller.get();
		// n is the card count to wait for; the caller must pass the number of cards the account
		// really holds.
		waitFor(() -> holder.listView.getAdapter() != null && holder.listView.getAdapter().getCount() == n);
		return controller;
	}

	@Test
	public void holderRowReusedForACardWithoutTelOrAddressHidesThem() throws Exception {
		// a's card has tel and location but no job, email or company. b's card from cardOf has no
		// tel and no location.
		ok(R.string.setting_find_cardEdit, "uid", a, "template", 1, "name", "Alice", "mobile", "13700000009",
				"tel", "010-12345678", "location", "Beijing");
		cardOf(b, "Bob");
		String c = register("13700000003");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", c, "text", "hi");
		ok(R.string.setting_find_sendCard, "uid", b, "ruid", c, "text", "hi");
		// c holds both cards, and the first adapter item is a's.
		ActivityController<SettingMyCardHolderActivity> controller = holderOf(c, 2);
		SettingMyCardHolderActivity holder = controller.get();
		android.widget.ListAdapter cards = holder.listView.getAdapter();
		assertEquals("Alice", ((BusinessCard) cards.getItem(0)).getName());

		android.view.View row = cards.getView(0, null, holder.listView);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.tv_cardTemTelVal).getVisibility());
		// the row that showed Alice's tel and address is reused for Bob's card, which has neither
		row = cards.getView(1, row, holder.listView);
		assertEquals(android.view.View.GONE, row.findViewById(R.id.tv_cardTemTelVal).getVisibility());
		assertEquals(android.view.View.GONE, row.findViewById(R.id.rl_mycardTemAddress).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void indexLetterLooksPastACardWithoutAName() throws Exception {
		// A card with an empty name. The index lookup must get past it, and since no card falls
		// under 'A' the position is -1.
		ok(R.string.setting_find_cardEdit, "uid", a, "template", 1, "name", "", "mobile", "13700000009");
		ok(R.string.setting_find_sendCard, "uid", a, "ruid", b, "text", "hi");
		ActivityController<SettingMyCardHolderActivity> controller = holderOf(b, 1);
		android.widget.SectionIndexer index = (android.widget.SectionIndexer) controller.get().listView.getAdapter();
		assertEquals(-1, index.getPositionForSection('A'));
		controller.pause().stop().destroy();
	}

	@Test
	public void malformedTelIsRefusedBeforeTheTemplateStep() throws Exception {
		MandalaApplication.userId = a;
		SettingMyCardActivity form = Robolectric.buildActivity(SettingMyCardActivity.class).setup().get();
		// A four-digit office number. Unlike eight digits, it draws the phone-error dialog and no
		// template screen starts.
		fillAlicesCard(form, "1234");
		form.findViewById(R.id.rl_choice_tmp).performClick();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the malformed tel is refused", refusal);
		assertEquals(form.getString(R.string.strValCardInputPhoneError), shadowOf(refusal).getMessage().toString());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}
}
