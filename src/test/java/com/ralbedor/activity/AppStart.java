package com.ralbedor;

import android.support.v4.view.ViewPager;

import com.ralbedor.member.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement server, then the app from a clean state as Android would.
 * The first start shows the guide, which waits for the user; the user pages to its last page and taps it; then a
 * later start. Screens are printed and saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void start() throws Exception {
		ScreenWalker walker = new ScreenWalker(new File("target/screens"), System.out);
		System.out.println("== first start");
		walker.launch();
		ViewPager guide = (ViewPager) walker.current().findViewById(R.id.guide_pages);
		if (guide != null) {
			System.out.println("== the user pages through the guide and taps its last page");
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			for (int i = 0; i < guide.getChildCount(); i++) {
				if (guide.getChildAt(i).hasOnClickListeners()) {
					guide.getChildAt(i).performClick();
				}
			}
			walker.follow();
		}
		System.out.println("== a later start");
		walker.launch();
	}
}
