/*
 * Static helpers shared by screens. They render text with [emoji:name] codes as image spans, edit
 * the focused EditText of the remembered activity, and track the soft keyboard with a global
 * layout listener. init keeps the activity only weakly, so insertEmoji, deleteEmoji and
 * getInputContent act on it while it is alive and return quietly otherwise. watchKeyboard first
 * removes any earlier listener through detach, so at most one is attached at a time.
 */
package com.ralbedor.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 当前界面的文字与表情、软键盘状态。
 * <p>
 * 表情在文字里写作 [emoji:资源名]（表情图片的 drawable 名），显示时换成图片。
 * 软键盘的状态由 watchKeyboard / attachLayoutListener 量出，或由布局的 onSizeChanged 直接写入。
 */
public class ActivityUtil {

	/** 软键盘高度（像素），没量到时为 0 */
	public static int keyboardHeight;
	/** 软键盘是否弹出 */
	public static boolean keyboardShown;
	/**
	 * Written together with keyboardShown by the layout listener and by reset, so the two always
	 * agree.
	 */
	public static boolean keyboardVisible;

	/**
	 * Matches codes such as [emoji:smile_1]. Only lowercase letters, digits and underscores are
	 * accepted in the name, so any other bracketed text stays plain.
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[emoji:([a-z0-9_]+)\\]");

	/**
	 * A weak reference, so the last screen stored here is not kept in memory after it is gone.
	 */
	private static WeakReference<Activity> current = new WeakReference<Activity>(null);
	private static View watchedView;
	private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/** 记下当前界面，表情的插入、删除和取输入内容都在它上面进行 */
	public static void init(Activity activity) {
		// Replaces any earlier activity. Each of the registration methods below leads here.
		current = new WeakReference<Activity>(activity);
	}

	public static void initActivity(Activity activity) {
		init(activity);
	}

	public static void setup(Activity activity) {
		init(activity);
	}

	public static void register(Activity activity) {
		init(activity);
	}

	public static void addActivity(Activity activity) {
		init(activity);
	}

	/**
	 * 显示文字，其中的表情换成图片。selectEnd：输入框把光标放到末尾；linkify：网址可点。
	 */
	public static void setText(TextView view, String text, boolean selectEnd, boolean linkify) {
		// Null text is shown as empty text.
		view.setText(render(view, text == null ? "" : text));
		if (linkify) {
			// Linkify also sets a link movement method on the view, so the added web links respond
			// to taps.
			Linkify.addLinks(view, Linkify.WEB_URLS);
		}
		if (selectEnd && view instanceof EditText) {
			((EditText) view).setSelection(view.getText().length());
		}
	}

	public static void setEditText(EditText view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void bindText(TextView view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void setTextSafely(EditText view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void setDisplayText(TextView view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void setTitleText(TextView view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void setFormattedText(TextView view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	public static void showText(TextView view, String text, boolean selectEnd, boolean linkify) {
		setText(view, text, selectEnd, linkify);
	}

	/** 显示文字并把其中的 keyword 标成红色（搜索结果） */
	public static void showHighlightedText(TextView view, String text, String keyword) {
		SpannableStringBuilder sb = render(view, text == null ? "" : text);
		// Skips an empty keyword, because indexOf("") matches at every position and the loop would
		// never advance.
		if (keyword != null && keyword.length() > 0) {
			// Searches the plain string, whose offsets equal the builder's because rendering adds
			// spans without changing characters. Emoji are therefore matched as their code text.
			String plain = sb.toString();
			int from = plain.indexOf(keyword);
			while (from >= 0) {
				sb.setSpan(new ForegroundColorSpan(Color.RED), from, from + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Continuing after each match finds non-overlapping hits: keyword "aa" in "aaaa"
				// marks offsets 0-2 and 2-4.
				from = plain.indexOf(keyword, from + keyword.length());
			}
		}
		view.setText(sb);
	}

	private static SpannableStringBuilder render(TextView view, String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		Matcher m = EMOJI.matcher(text);
		while (m.find()) {
			// Looks up the drawable by name at runtime. A name with no drawable gives 0, and its
			// code stays as text.
			int id = view.getResources().getIdentifier(m.group(1), "drawable",
					view.getContext().getPackageName());
			if (id != 0) {
				sb.setSpan(emojiSpan(view, id), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	private static ImageSpan emojiSpan(TextView view, int resId) {
		Drawable d = view.getResources().getDrawable(resId);
		// The image is a square the size of the text in pixels, so an emoji is as tall as the
		// letters around it.
		int size = (int) view.getTextSize();
		d.setBounds(0, 0, size, size);
		return new ImageSpan(d);
	}

	private static EditText focusedInput() {
		Activity activity = current.get();
		if (activity == null) {
			return null;
		}
		View focus = activity.getCurrentFocus();
		return focus instanceof EditText ? (EditText) focus : null;
	}

	/** 在当前输入框的光标处插入点中的表情（ImageView 的 tag 是表情图片的资源 id） */
	public static void insertEmoji(ImageView image) {
		EditText input = focusedInput();
		if (input == null || image.getTag() == null) {
			return;
		}
		int resId = (Integer) image.getTag();
		// Inserts the full code text under the image span, so the EditText's text, and
		// getInputContent, return [emoji:name].
		String code = "[emoji:" + input.getResources().getResourceEntryName(resId) + "]";
		SpannableStringBuilder sb = new SpannableStringBuilder(code);
		sb.setSpan(emojiSpan(input, resId), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSelectionStart is -1 when there is no cursor; in that case the emoji is inserted at
		// the start.
		int start = Math.max(input.getSelectionStart(), 0);
		input.getText().insert(start, sb);
	}

	/** 删除当前输入框光标前的一个表情或字符 */
	public static void deleteEmoji() {
		EditText input = focusedInput();
		if (input == null) {
			return;
		}
		Editable text = input.getText();
		int end = input.getSelectionStart();
		if (end <= 0) {
			return;
		}
		ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
		// Removes a whole emoji only when an image span ends exactly at the cursor. The span
		// covers the full code, so one press removes all of it rather than one bracket.
		if (spans.length > 0 && text.getSpanEnd(spans[0]) == end) {
			text.delete(text.getSpanStart(spans[0]), end);
		} else {
			// Otherwise sends a delete key, so the EditText removes a single character in its
			// usual way.
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
	}

	/** 当前输入框的内容（表情为 [emoji:名字]），trim 为真时去掉首尾空白 */
	public static String getInputContent(boolean trim) {
		EditText input = focusedInput();
		if (input == null) {
			// With no live activity or no focused EditText, the result is an empty string rather
			// than null.
			return "";
		}
		String s = input.getText().toString();
		return trim ? s.trim() : s;
	}

	/** 是否含有不能提交的字符（emoji 等四字节字符、控制字符） */
	public static boolean containsSpecialChars(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Surrogates make up characters outside the Basic Multilingual Plane, which take four
			// bytes in UTF-8. Newline is the only control character allowed, so a tab or carriage
			// return counts as special.
			if (Character.isSurrogate(c) || (Character.isISOControl(c) && c != '\n')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 量软键盘：view 所在窗口的可见区域比整个窗口矮出 100 像素以上时算作弹出，高度记入 keyboardHeight
	 */
	public static void watchKeyboard(Activity activity, View view) {
		detach();
		init(activity);
		// Uses the root of the given view, or the decor view when none is given, so the whole
		// window's height is compared.
		final View root = view != null ? view.getRootView() : activity.getWindow().getDecorView();
		watchedView = root;
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				// Example: a root height of 1920 and a visible bottom of 1200 give 720, counted as
				// shown. A gap of 60 stays below 100 and counts as hidden.
				int diff = root.getHeight() - r.bottom;
				boolean shown = diff > 100;
				keyboardShown = shown;
				keyboardVisible = shown;
				// The height is updated only while the keyboard is shown, so the last measured
				// value stays available after it closes, until reset.
				if (shown) {
					keyboardHeight = diff;
				}
			}
		};
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public static void attachLayoutListener(Activity activity, View view) {
		watchKeyboard(activity, view);
	}

	/** 停止量软键盘 */
	public static void detach() {
		if (watchedView != null && layoutListener != null) {
			// Removes the listener from the observer of the same root view it was added to.
			watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
		watchedView = null;
		layoutListener = null;
	}

	/** 停止量软键盘并清掉状态 */
	public static void reset() {
		detach();
		keyboardShown = false;
		keyboardVisible = false;
		keyboardHeight = 0;
	}
}
