/*
 * Shows system messages stored in the local database as a plain list with a custom empty view.
 * Pull refresh, tap-to-refresh on empty and scroll loading are all switched off, so the list is
 * loaded once in initData. Tapping a message of type 1 opens its order, with the message URL
 * passed as the order code. A long press offers a one-item delete menu that removes the message
 * from both the database and the adapter.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.dialog.widget.callback.ItemClickCallback;
import com.belmetec.android.R;
import com.belmetec.android.adapter.SystemMessageAdapter;
import com.belmetec.android.db.SystemMessage;
import com.belmetec.android.db.SystemMessageDao;
import com.belmetec.android.model.AlertDialogParams;

import java.util.List;

public class SystemMessageActivity extends PullToRefreshActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView             listView;

    private SystemMessageAdapter messageAdapter;

    @Override
    public boolean isEmptyClickRefresh() {
        return false;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        listView = getListView();
        getRefreshView().setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
    }

    @Override
    public void initData() {
        super.initData();
        View view = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        tips.setText(R.string.empty_06);
        // This view is what shows when the adapter has no messages.
        setEmptyView(view);

        SystemMessageDao dao = SystemMessageDao.getSessionDao(this);
        List<SystemMessage> list = dao.list();
        messageAdapter = new SystemMessageAdapter(this, list);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        onInitFinished();
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public View createContentView() {
        return createPullListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemMessage message = (SystemMessage) messageAdapter.getItemAt(position);
        // Messages of other types do nothing on tap.
        if (message.getType() == 1) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // The message's URL field is passed to the order screen under "code".
            intent.putExtra("code", message.getUrl());
            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String[] items = new String[] { getString(R.string.delete) };
        AlertDialogParams params = new AlertDialogParams();
        params.items = items;
        showMenuDialog(params).setOnItemClickListener(new ItemClickCallback() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // 删除该消息
                dismissMenuDialog();
                // The message is read before removeAt, so the same row is deleted from the
                // database and from the adapter.
                SystemMessage message = (SystemMessage) messageAdapter.getItemAt(position);
                SystemMessageDao.getSessionDao(SystemMessageActivity.this).delete(message);
                messageAdapter.removeAt(position);
                messageAdapter.notifyDataSetChanged();
            }
        });
        // Returning true consumes the long press, so the tap handler does not also run.
        return true;
    }

}
