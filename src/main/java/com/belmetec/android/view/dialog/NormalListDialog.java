/*
 * Builds a list dialog entirely in code: a white vertical panel holds a title bar above a ListView
 * whose rows are the given strings. The styling methods return this so they can be chained. They
 * change the shared drawables, the title view or the adapter fields in place, so they work both
 * before and after the dialog is shown. Item clicks go only to the registered OnOpenItemClick, and
 * the dialog itself takes no action on a click.
 */
package com.belmetec.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表对话框：彩色标题栏加一列选项，点击选项调用 OnOpenItemClick（关闭与否由回调决定）。
 */
public class NormalListDialog extends Dialog {

	/**
	 * Held as passed and read by the adapter on every getCount and getView, so it must not be
	 * null: getCount reads items.length.
	 */
	private final String[] items;
	/**
	 * Cached once from the constructor's context for dp(); cornerRadius also uses it to turn dp
	 * into pixels.
	 */
	private final float density;
	private final TextView titleView;
	private final ListView listView;
	private final ItemAdapter adapter;
	/**
	 * Both backgrounds are kept as fields so that cornerRadius and titleBgColor can change them
	 * after construction without rebuilding views.
	 */
	private final GradientDrawable panelBg;
	private final GradientDrawable titleBg;

	/**
	 * Sp value applied in getView on every bind, together with itemTextColor.
	 */
	private float itemTextSize = 15;
	private int itemTextColor = 0xFF303030;
	private OnOpenItemClick onOpenItemClick;

	public NormalListDialog(Context context, String[] items) {
		super(context);
		this.items = items;
		this.density = context.getResources().getDisplayMetrics().density;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded corners of panelBg show, instead of the
		// window's own rectangular frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panelBg = new GradientDrawable();
		panelBg.setColor(Color.WHITE);
		panel.setBackground(panelBg);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(dp(18), dp(12), dp(18), dp(12));
		titleBg = new GradientDrawable();
		titleBg.setColor(0xFF303030);
		titleView.setBackground(titleBg);
		panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(0xFFE5E5E5));
		listView.setDividerHeight(1);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks that arrive before a listener is set are ignored.
				if (onOpenItemClick != null) {
					onOpenItemClick.onOpenItemClick(parent, view, position, id);
				}
			}
		});
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(panel);
		// These two calls must come last: cornerRadius needs both drawables, and widthScale needs
		// the window, all of which are set up above.
		cornerRadius(5);
		widthScale(0.88f);
	}

	private int dp(float value) {
		// Adds 0.5 before truncating, which rounds positive values to the nearest pixel. For
		// example, 18 at density 2.625 gives 47.25, plus 0.5 is 47.75, and truncation gives 47.
		return (int) (value * density + 0.5f);
	}

	public NormalListDialog title(String title) {
		titleView.setText(title);
		return this;
	}

	public NormalListDialog isTitleShow(boolean isTitleShow) {
		// GONE takes the title out of the layout, so the list moves up to the top of the panel.
		titleView.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public NormalListDialog titleBgColor(int color) {
		titleBg.setColor(color);
		return this;
	}

	public NormalListDialog itemTextSize(float sp) {
		this.itemTextSize = sp;
		// Notifying makes the ListView call getView again for its visible rows, which reapplies
		// the new size to rows that are already built.
		adapter.notifyDataSetChanged();
		return this;
	}

	public NormalListDialog itemTextColor(int color) {
		this.itemTextColor = color;
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 圆角半径（dp）
	 */
	public NormalListDialog cornerRadius(float radius) {
		// The radius is given in dp and kept as unrounded pixels; for example, 5 at density 2
		// gives 10.
		float r = radius * density;
		panelBg.setCornerRadius(r);
		// The array holds x/y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners. Only the top two are rounded, so the title's colour follows the panel's rounded
		// top while its bottom edge stays square against the list.
		titleBg.setCornerRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
		return this;
	}

	/**
	 * 宽度占屏幕宽度的比例
	 */
	public NormalListDialog widthScale(float widthScale) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// The width is a fraction of the screen width in pixels, truncated; for example, 1080 ×
		// 0.88 = 950.4 becomes 950. The height wraps the content.
		getWindow().setLayout((int) (dm.widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void setOnOpenItemClick(OnOpenItemClick onOpenItemClick) {
		this.onOpenItemClick = onOpenItemClick;
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because this adapter has a single view type and only ever creates
			// TextViews.
			TextView view = (TextView) convertView;
			// Only fixed layout is set on creation. Text, size and colour are set on every bind,
			// because a recycled view still carries another row's values.
			if (view == null) {
				view = new TextView(parent.getContext());
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setMinHeight(dp(48));
				view.setPadding(dp(18), dp(10), dp(18), dp(10));
			}
			view.setText(items[position]);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
			view.setTextColor(itemTextColor);
			return view;
		}
	}
}
