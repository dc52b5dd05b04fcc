package com.ralbedor.activity;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ralbedor.ScreenWalker;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.member.R;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement server, then the app from a clean state as Android would.
 * The first start shows the guide, which waits for the user; the user pages to its last page and taps it; a later
 * start ends on the login screen; the user signs up by phone with the check code from the server's log; a start after
 * that logs in with the stored key and opens the home screen. Screens are printed and saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Rule
	public final TestServer server = new TestServer();

	/** The last check code the server's SMS stand-in wrote to its log. */
	private volatile String smsCode;

	@Test
	public void start() throws Exception {
		// The server logs the code it would text. This handler picks it up as the user would read
		// it.
		Logger.getLogger("server").addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				// For example, "check code 123456" keeps 123456. A later code replaces an earlier
				// one, and a null message is matched as "null".
				Matcher m = Pattern.compile("check code (\\d+)").matcher(String.valueOf(record.getMessage()));
				if (m.find()) {
					smsCode = m.group(1);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		ScreenWalker walker = new ScreenWalker(new File("target/screens"), System.out);
		System.out.println("== first start");
		walker.launch();
		ViewPager guide = (ViewPager) walker.current().findViewById(R.id.guide_pages);
		System.out.println("== the user pages through the guide and taps its last page");
		// The jump has no animation. Every child page with a listener is clicked, since the
		// pager's children need not be in page order.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				guide.getChildAt(i).performClick();
			}
		}
		walker.follow();

		System.out.println("== a later start");
		// The guide's tap stored that it was seen, so this start ends on the login screen.
		final LoginActivity login = (LoginActivity) walker.launch();
		System.out.println("== the user types a new phone number, taps next and chooses to sign up");
		((EditText) login.findViewById(R.id.editusername)).setText("13900000001");
		login.findViewById(R.id.next_ll).performClick();
		// The popup appears only after the server answers for the number.
		Waits.waitFor("the sign-up popup", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.popupWindow != null && login.popupWindow.isShowing();
			}
		});
		login.popupWindow.getContentView().findViewById(R.id.createMember).performClick();
		// follow returns the screen that waits, which is the check code page.
		CheckCodePageActivity codePage = (CheckCodePageActivity) walker.follow();
		// smsCode stays null if the server logged no code.
		System.out.println("== the user types the check code from the server's log (" + smsCode + ") and taps next");
		((EditText) codePage.findViewById(R.id.et_check)).setText(smsCode);
		codePage.findViewById(R.id.check_code_next).performClick();
		walker.follow();

		System.out.println("== a start after signing up");
		walker.launch();
	}
}
