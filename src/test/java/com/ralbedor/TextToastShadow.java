package com.ralbedor;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast shadow gives a text toast no view; Android gives an app of targetSdkVersion 19 the
 * system's text toast view (a LinearLayout holding the TextView), which ToastHelper restyles. This shadow
 * gives it that view, as the device would. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// Goes through ShadowToast first, so getTextOfLatestToast still sees the text.
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// Resolves the resource, then takes the text overload, so both forms get the system view.
		return makeText(context, context.getResources().getText(resId), duration);
	}
}
