/*
 * Holds the shared behaviour of city pickers: a list with collapsible sticky letter headers, a
 * side letter bar, and a floating button that appears once the list has scrolled. Side bar touches
 * jump to the letter's section, and sticky header changes update the side bar in turn. The
 * filledData helpers turn city names into pinyin, give each city a sort letter, and in the JSON
 * case sort the list. Both helpers need the parser and comparator created in onInitValue, so they
 * must be called after it.
 */
package com.belmetec.android.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.SelectionAdapter;
import com.belmetec.android.db.City;
import com.belmetec.android.util.CharacterParser;
import com.belmetec.android.util.PinyinComparator;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.FloatFabView;
import com.belmetec.android.view.SideBar;
import com.belmetec.android.view.listview.sticky.ExpandableStickyListHeadersListView;
import com.belmetec.android.view.listview.sticky.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City picker base with sticky letter headers, a side letter bar and a back-to-top button.
 * mAdapter and mClearEditText are not assigned here, so they must be provided elsewhere before
 * use. A PullToRefreshActivity, so that CityActivity can host the place search (SearchFragment).
 */
public class SectionActivity extends PullToRefreshActivity implements AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnHeaderClickListener,
        View.OnClickListener, AbsListView.OnScrollListener, TextWatcher {
    protected ExpandableStickyListHeadersListView mListView;
    protected TextView mDialog;
    protected SideBar mSideBar;
    protected List<City> mCities;                      // 城市
    protected SelectionAdapter mAdapter;
    protected PinyinComparator mPinyinComparator;            // 根据拼音来排列ListView里面的数据类
    protected CharacterParser mCharacterParser;             // 汉字转拼音
    protected ClearEditText mClearEditText;
    private FloatFabView mFab;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mListView = (ExpandableStickyListHeadersListView)findViewByIds(R.id.list_view);
        mSideBar = (SideBar)findViewByIds(R.id.side);
        mDialog = (TextView)findViewByIds(R.id.dialog);
        mFab = (FloatFabView)findViewByIds(R.id.fab);
        // Hidden until onScroll passes the tenth item.
        mFab.hide();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mFab.setOnClickListener(this);
        mListView.setOnHeaderClickListener(this);
        mListView.setOnStickyHeaderChangedListener(this);
        mListView.setOnStickyHeaderOffsetChangedListener(this);
        // Rows draw under the sticky header so that its fading alpha shows the list beneath it.
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setTextView(mDialog);

        // Listens only if a subclass set the search box before this runs; the TextWatcher methods
        // are empty here and are meant to be overridden.
        if (mClearEditText != null)
            mClearEditText.addTextChangedListener(this);

        // filledData relies on these two objects, so it must not run before onInitValue.
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
    }

    @Override
    public View customContentView() {
        return getLayoutInflater().inflate(R.layout.activity_city, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Every click routed here goes back to the top of the list and highlights "A"; in this
        // class only the floating button is registered.
        mSideBar.setCurrentText("A");
        mListView.setSelection(0);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = mAdapter.getSectionPosition(s.charAt(0));
        // -1 means no city starts with that letter, so the side bar highlight is cleared.
        if (position != -1) {
            // The position is shifted by the header view count minus one: a section at 5 with 2
            // header views selects 6.
            position += mListView.getHeaderViewsCount() - 1;
            mListView.setSelection(position);
        } else {
            mSideBar.setCurrentText(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button shows while the first visible row index is above 10, and hides otherwise.
        if (firstVisibleItem > 10) {
            mFab.show();
        } else {
            mFab.hide();
        }
    }

    @Override
    public void onKeyBoardChange(boolean isKeyDown) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // The alpha is reset because onStickyHeaderOffsetChanged fades it.
        header.setAlpha(1);
        // The header tag must be the adapter's HeaderHolder; its title text becomes the side bar's
        // current letter.
        SelectionAdapter.HeaderHolder mHolder = (SelectionAdapter.HeaderHolder) header.getTag();
        mSideBar.setCurrentText(mHolder.mTitle.getText().toString());
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Alpha is 1 - offset/height, so an offset of 20 on a 40 px header gives 0.5; setAlpha
            // needs API 11 or later.
            header.setAlpha(1.0f - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // A click on a header toggles whether its section is collapsed.
        if (mListView.isHeaderCollapsed(headerId)) {
            mListView.expand(headerId);
        } else {
            mListView.collapse(headerId);
        }
    }

    /**
     * 为listView填充数据
     */
    protected List<City> filledData(List<City> data) {
        // Updates each city in place and returns the same list unsorted.
        for (City sortModel : data) {
            //汉字转换成拼音
            String pinyin = mCharacterParser.getSelling(sortModel.getCity());
            try {
                // Pinyin is stored before substring runs, so an empty pinyin throws there and
                // leaves the city with pinyin but no sort letter, ignored silently.
                sortModel.setPinyin(pinyin);
                // Only the first letter counts; anything other than A-Z is grouped under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * 为listView填充数据
     */
    protected List<City> filledData(JSONArray data) {
        // Builds a new City list from each object's Name and Code, then sorts it.
        List<City> citys = new ArrayList<City>();
        try {
            JSONObject itemJson;
            for (int i = 0; i < data.length(); ++i) {
                // A missing Name or Code jumps to the outer catch: the loop stops, the sort is
                // skipped, and the cities read so far are returned unsorted.
                itemJson = data.getJSONObject(i);
                City city = new City();
                String name = itemJson.getString("Name");
                city.setCity(name);
                city.setCityCode(itemJson.getString("Code"));
                String pinyin = mCharacterParser.getSelling(name); // 汉字转换成拼音
                try {
                    city.setPinyin(pinyin);
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        city.setSortLetters(sortString.toUpperCase());
                    } else {
                        city.setSortLetters("#");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                citys.add(city);
            }

            // The comparator orders cities by their pinyin sort data, giving the a-z section order
            // that the side bar and the headers rely on.
            Collections.sort(citys, mPinyinComparator);   // 根据a-z进行排序源数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        return citys;
    }
}
