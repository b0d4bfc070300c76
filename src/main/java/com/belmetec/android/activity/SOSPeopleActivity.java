/*
 * Lists the current user's emergency contacts from the local database and lets the user add, edit
 * or delete them. Adding and editing both open SOSEmergencyAddActivity for a result, and any
 * return reloads the list by username. Deleting goes through a one-item menu on long press and
 * reloads the list the same way. The add row refuses once five contacts exist for the user.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.dialog.widget.callback.ItemClickCallback;
import com.belmetec.android.R;
import com.belmetec.android.adapter.SosPeopleAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.db.SOSEmergencyPeople;
import com.belmetec.android.db.SOSEmergencyPeopleDao;
import com.belmetec.android.model.AlertDialogParams;

import java.util.List;

public class SOSPeopleActivity extends PullToRefreshActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView                 listView;

    private SOSEmergencyPeopleDao    peopleDao;

    private SosPeopleAdapter peopleAdapter;

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) findView(R.id.list_view);
        TextView addLabel = (TextView) findView(R.id.add);
        addLabel.setText(R.string.at_add_emergency);
        LinearLayout  labelLayout = (LinearLayout) findView(R.id.label_layout);
        labelLayout.setBackgroundResource(R.drawable.border_black_bg_f4f4_dash);
        labelLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // Every later read and write goes through this DAO, so initData must run before any click
        // or result arrives.
        peopleDao = SOSEmergencyPeopleDao.getSessionDao(this);
        List<SOSEmergencyPeople> list = peopleDao.list(getCurrentUser().getUsername());
        peopleAdapter = new SosPeopleAdapter(this, list);
        listView.setAdapter(peopleAdapter);
        onInitFinished();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded on every return, whatever the request or result code, since an add
        // or edit may have changed rows.
        List<SOSEmergencyPeople> list = peopleDao.list(getCurrentUser().getUsername());
        peopleAdapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        // 判断联系人数量
        long count = peopleDao.queryBuilder()
                .where(SOSEmergencyPeopleDao.Properties.Remark.eq(getCurrentUser().getUsername()))
                .count();
        // The count comes from the database with the same Remark filter, not from the adapter.
        // Example: 5 saved gives the tip and no add screen; 4 opens it.
        if (count >= 5) {// 最多添加5个联系人
            showTips(R.string.tips_emergency_max);
        } else {
            Intent intent = new Intent(this, SOSEmergencyAddActivity.class);
            startActivityForResult(intent, RequestCodes.REFRESH);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Held as final so the menu callback deletes the long-pressed record; the callback's own
        // position is the menu row.
        final SOSEmergencyPeople people = (SOSEmergencyPeople) peopleAdapter.getItemAt(position);
        AlertDialogParams params = new AlertDialogParams();
        String[] items = new String[] { getString(R.string.delete) };
        params.items = items;
        this.showMenuDialog(params).setOnItemClickListener(new ItemClickCallback() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 删除联系人
                peopleDao.delete(people);
                // Reloading from the database after the delete keeps the adapter in step with the
                // stored rows.
                List<SOSEmergencyPeople> list = peopleDao.list(getCurrentUser().getUsername());
                peopleAdapter.setData(list);
                dismissMenuDialog();
            }
        });
        // Returning true consumes the long press, so onItemClick does not also open the editor.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SOSEmergencyPeople people = (SOSEmergencyPeople) peopleAdapter.getItemAt(position);
        Intent intent = new Intent(this, SOSEmergencyAddActivity.class);
        // Passing the record under "detail" puts the add screen into edit mode.
        intent.putExtra("detail", people);
        startActivityForResult(intent, RequestCodes.REFRESH);
    }
}
