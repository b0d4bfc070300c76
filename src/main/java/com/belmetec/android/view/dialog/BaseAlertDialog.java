/*
 * Builds an alert dialog entirely in code when constructed: a rounded white panel holding a title,
 * a title underline, scrollable content and a button bar, in material or classic style. Setters
 * return T for chaining and write straight into the views or rerun updateTitle, updateButtons or
 * updateSize, so those also work after show. updateButtons rebuilds every button from btnNum,
 * btnTexts and btnTextColors. The listeners array is read only at click time. show and dismiss
 * wrap optional BaseAnimatorSet animations around the panel, and dismiss waits for the exit
 * animation to end.
 */
package com.belmetec.android.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmetec.android.R;

/**
 * 提示对话框基类：标题、标题下划线、内容和 1~3 个按钮，全部在代码中创建。
 * 构建方法返回 T，可以链式调用；在 show() 之后调用也立即生效。
 * 按钮 i 点击时调用第 i 个 OnDialogButton；没有对应回调的按钮只关闭对话框。
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

	/**
	 * 按钮点击回调
	 */
	public interface OnDialogButton {
		void onClickButton();
	}

	/**
	 * Text color for buttons past the end of btnTextColors.
	 */
	private static final int DEFAULT_BUTTON_COLOR = 0xFF555555;

	/** Material 风格：标题、内容左对齐，按钮靠右且无分隔线 */
	private final boolean material;
	/**
	 * Kept for dp(), which runs during construction before any view exists.
	 */
	private final float density;
	private final LinearLayout panel;
	private final TextView titleView;
	private final View titleLine;
	private final TextView contentView;
	private final LinearLayout buttonBar;

	/**
	 * Held separately so getContent returns the last string given to content().
	 */
	private String content = "";
	private boolean titleShow = true;
	/**
	 * With the empty text and color arrays, the two default buttons read cancel and OK in the
	 * default color.
	 */
	private int btnNum = 2;
	private String[] btnTexts = new String[0];
	private int[] btnTextColors = new int[0];
	private OnDialogButton[] listeners = new OnDialogButton[0];
	private BaseAnimatorSet showAnim;
	private BaseAnimatorSet dismissAnim;
	private float widthScale = 0.88f;
	/** 0 表示高度随内容 */
	private float heightScale = 0f;

	protected BaseAlertDialog(Context context, boolean material) {
		super(context);
		this.material = material;
		this.density = context.getResources().getDisplayMetrics().density;
		// Must come before setContentView; the window rejects feature requests once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the rounded panel visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(material ? 2 : 5));
		panel.setBackground(bg);

		titleView = new TextView(context);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(material ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		titleView.setPadding(dp(20), dp(material ? 20 : 14), dp(20), dp(material ? 0 : 12));
		panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleLine = new View(context);
		titleLine.setBackgroundColor(0xFF61AEDC);
		// A 1dp underline, which updateTitle keeps hidden in material style.
		panel.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

		contentView = new TextView(context);
		contentView.setTextColor(0xFF383838);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setGravity(material ? Gravity.START : Gravity.CENTER);
		contentView.setPadding(dp(20), dp(material ? 16 : 20), dp(20), dp(20));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the content take whatever the title and buttons leave.
		// With a fixed heightScale, long text scrolls inside that space.
		panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// Classic style only: a 1px line separates the content from the buttons.
		if (!material) {
			View line = new View(context);
			line.setBackgroundColor(0xFFE5E5E5);
			panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		if (material) {
			buttonBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			buttonBar.setPadding(dp(8), 0, dp(8), dp(8));
		}
		panel.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		setContentView(panel);
		// Applies the defaults once, so a dialog shown with no setter calls is still complete.
		updateTitle();
		updateButtons();
		updateSize();
	}

	@SuppressWarnings("unchecked")
	private T self() {
		// Returns this as the subclass type, so chained calls keep the subclass's own methods.
		return (T) this;
	}

	private int dp(float value) {
		// Rounds dp to the nearest pixel using the cached density.
		return (int) (value * density + 0.5f);
	}

	public T title(String title) {
		titleView.setText(title);
		return self();
	}

	public T isTitleShow(boolean isTitleShow) {
		this.titleShow = isTitleShow;
		updateTitle();
		return self();
	}

	public T titleTextSize(float sp) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return self();
	}

	public T titleTextColor(int color) {
		titleView.setTextColor(color);
		return self();
	}

	public T titleLineColor(int color) {
		titleLine.setBackgroundColor(color);
		return self();
	}

	public T content(String content) {
		this.content = content;
		contentView.setText(content);
		return self();
	}

	public String getContent() {
		return content;
	}

	public T contentTextSize(float sp) {
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return self();
	}

	/**
	 * 按钮个数（1~3）
	 */
	public T btnNum(int btnNum) {
		// The count is not checked against 1~3; 0 leaves the bar empty.
		this.btnNum = btnNum;
		updateButtons();
		return self();
	}

	/**
	 * 按钮文字，从左到右；缺少的用“取消”“确定”
	 */
	public T btnText(String... btnTexts) {
		this.btnTexts = btnTexts;
		updateButtons();
		return self();
	}

	/**
	 * 按钮文字颜色，从左到右
	 */
	public T btnTextColor(int... btnTextColors) {
		this.btnTextColors = btnTextColors;
		updateButtons();
		return self();
	}

	public T showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
		return self();
	}

	public T dismissAnim(BaseAnimatorSet dismissAnim) {
		this.dismissAnim = dismissAnim;
		return self();
	}

	/**
	 * 宽度占屏幕宽度的比例
	 */
	public T widthScale(float widthScale) {
		this.widthScale = widthScale;
		updateSize();
		return self();
	}

	/**
	 * 高度占屏幕高度的比例，内容超出时可以滚动
	 */
	public T heightScale(float heightScale) {
		this.heightScale = heightScale;
		updateSize();
		return self();
	}

	/**
	 * 按钮回调，依次对应从左到右的按钮
	 */
	public void setOnClickDialog(OnDialogButton... listeners) {
		// Read when a button is clicked, so this can be called before or after show.
		this.listeners = listeners;
	}

	@Override
	public void show() {
		super.show();
		// Undoes any leftover alpha, translation or scale, such as the end state of an earlier
		// exit animation, even when no enter animation is set.
		panel.setAlpha(1f);
		panel.setTranslationX(0f);
		panel.setTranslationY(0f);
		panel.setScaleX(1f);
		panel.setScaleY(1f);
		if (showAnim != null) {
			showAnim.playOn(panel, null);
		}
	}

	/**
	 * 有退场动画时，动画结束后才真正关闭（之后设置的 OnDismissListener 仍会收到通知）。
	 */
	@Override
	public void dismiss() {
		// Without an exit animation, or when not showing, the dialog closes at once.
		if (dismissAnim == null || !isShowing()) {
			super.dismiss();
			return;
		}
		dismissAnim.playOn(panel, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// From inside the anonymous listener, super would mean the listener's superclass,
				// and calling dismiss() would replay the animation. The helper reaches
				// Dialog.dismiss directly.
				superDismiss();
			}
		});
	}

	private void superDismiss() {
		super.dismiss();
	}

	private void updateTitle() {
		titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
		// The underline appears only in classic style with the title shown.
		titleLine.setVisibility(titleShow && !material ? View.VISIBLE : View.GONE);
	}

	private void updateSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Example on a 1080x1920 screen: heightScale 0.5 gives 960px, and 0 keeps wrap-content.
		// The width 1080 * 0.88 = 950.4 truncates to 950.
		int height = heightScale > 0 ? (int) (dm.heightPixels * heightScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setLayout((int) (dm.widthPixels * widthScale), height);
	}

	private void updateButtons() {
		// Every button is rebuilt from scratch, so repeated calls never stack buttons.
		buttonBar.removeAllViews();
		for (int i = 0; i < btnNum; i++) {
			// Classic style puts a 1px divider between adjacent buttons.
			if (i > 0 && !material) {
				View divider = new View(getContext());
				divider.setBackgroundColor(0xFFE5E5E5);
				buttonBar.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, material ? 14 : 15);
			// Missing texts fall back to OK for the last button and cancel for the rest. Example:
			// btnNum 3 with texts {"A"} gives A, cancel, OK.
			button.setText(i < btnTexts.length ? btnTexts[i]
					: getContext().getString(i == btnNum - 1 ? R.string.at_ok : R.string.at_cancel));
			button.setTextColor(i < btnTextColors.length ? btnTextColors[i] : DEFAULT_BUTTON_COLOR);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with a callback does not close the dialog itself; only buttons
					// without one dismiss.
					if (index < listeners.length && listeners[index] != null) {
						listeners[index].onClickButton();
					} else {
						dismiss();
					}
				}
			});
			// In material style, buttons wrap their text and the bar's END gravity packs them
			// right. In classic style, equal weights split the width.
			if (material) {
				button.setPadding(dp(12), 0, dp(12), 0);
				buttonBar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			}
		}
	}
}
