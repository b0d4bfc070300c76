/*
 * Lists City items under sticky letter headers. Each city's header key is the first character of
 * its state when it has one, otherwise of its sort letters. getHeaderId groups rows by that
 * character and getHeaderView shows it. getSectionPosition maps a character code back to the first
 * row with that key, for jumping the list to a letter.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.City;
import com.belmetec.android.view.listview.sticky.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectionAdapter extends BaseHomeAdapter implements
		StickyListHeadersAdapter {

	public SelectionAdapter(Context context, List<City> list) {
		super(context, list);
	}

	/**
	 * 存储首字母
	 */
	private LinkedList mSectionLetters = new LinkedList();

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_city, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent)
			throws Exception {
		TextView mText = (TextView) obtainView(R.id.city);
		City item = (City) get(position);
		String city = item.getCity();
		String postCode = item.getPostCode();

		// Appends the postal code in parentheses only when present: city X with code Y shows
		// "X(Y)".
		if (!TextUtils.isEmpty(postCode))
			city += "(" + postCode + ")";

		mText.setText(city);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder mHolder;

		if (convertView == null) {
			mHolder = new HeaderHolder();

			convertView = View.inflate(context, R.layout.section_title, null);

			mHolder.mTitle = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(mHolder);
		} else {
			mHolder = (HeaderHolder) convertView.getTag();
		}

		City city = (City) get(position);
		String state = city.getState();

		if (TextUtils.isEmpty(state)) {
			// Without a state, the whole sort-letters string is shown, not just its first
			// character.
			mHolder.mTitle.setText(city.getSortLetters());
		} else {
			// State header text is upper-cased, but getHeaderId uses the raw first character, so a
			// state starting with "g" shows "G" under id 103 ('g').
			mHolder.mTitle.setText(state.substring(0, 1).toUpperCase());
		}

		return convertView;
	}

	public class HeaderHolder {
		public TextView mTitle;
	}

	@Override
	public long getHeaderId(int position) {
		City city = (City) get(position);
		String state = city.getState();

		// The id is the char code of the key's first character, so rows with the same first
		// character share a header.
		return TextUtils.isEmpty(state) ? city.getSortLetters().charAt(0)
				: state.subSequence(0, 1).charAt(0);
	}

	/**
	 * 获取索引值
	 */
	private int[] getSectionIndices() {
		// Walks sort letters only and needs at least one item, since it reads position 0 first.
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		City city = (City) get(0);
		char lastFirstChar = city.getSortLetters().charAt(0);
		sectionIndices.add(0);

		// Records each index where the first sort letter changes: letters A, A, B, C, C give [0,
		// 2, 3].
		for (int i = 1; i < getCount(); i++) {
			City nextCity = (City) get(i);
			String letter = nextCity.getSortLetters();

			if (letter.charAt(0) != lastFirstChar) {
				lastFirstChar = letter.charAt(0);
				sectionIndices.add(i);
			}
		}

		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}

		return sections;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getSectionPosition(int sPosition) {
		// sPosition is compared as a character code against the first character of each row's key,
		// case included.
		int position = -1;

		// 和List中已有的进行比较
		for (int i = 0; i < getCount(); i++) {
			City city = (City) get(i);
			String state = city.getState();
			String letter = TextUtils.isEmpty(state) ? city.getSortLetters()
					: city.getState();

			char firstChar = letter.charAt(0);
			if (firstChar == sPosition) {
				position = i;
				break;
			}
		}

		// A match at index i returns i + 1, so 'B' first found at index 2 gives 3; no match stays
		// -1.
		if (position != -1)
			position = position + 1;

		return position;
	}

	/**
	 * 给List中添加首字母
	 */
	public void addLetter(String letter) {
		// Appends even if the letter is already present.
		mSectionLetters.add(letter);
	}

}
