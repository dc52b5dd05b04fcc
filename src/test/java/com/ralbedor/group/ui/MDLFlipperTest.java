/*
 * Builds a flipper with two pictures and checks that removing at an index past the end changes
 * nothing, while a valid index removes exactly one child.
 */
package com.ralbedor.group.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture flipper of the send screens: removing a picture by its index. */
@RunWith(RobolectricTestRunner.class)
public class MDLFlipperTest {

	@Test
	public void removingAtAnIndexPastTheLastPictureLeavesThePicturesAsTheyAre() {
		MDLFlipper flipper = new MDLFlipper(RuntimeEnvironment.getApplication());
		flipper.getImageView(0);
		flipper.getImageView(1);
		// With children at 0 and 1, index 2 is out of range, so the count must stay 2.
		flipper.removeViewAt(2);
		assertEquals(2, flipper.getChildCount());
		flipper.removeViewAt(0);
		assertEquals(1, flipper.getChildCount());
	}
}
