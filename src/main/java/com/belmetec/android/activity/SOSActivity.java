/*
 * Turns an SOS background service on and off from a switch, and persists the on/off state through
 * Logger under the key "sos". Turning it on first requires at least one emergency contact saved
 * for the current username, then the SEND_SMS permission. If the permission is missing,
 * PermissionsActivity is started with request code 2 and onActivityResult finishes the job.
 * Unchecking the switch in code re-enters onCheckedChanged, which is how a refused start also
 * stops the service and stores false.
 */
package com.belmetec.android.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;

import com.belmetec.android.R;
import com.belmetec.android.helper.PermissionChecker;
import com.belmetec.android.db.SOSEmergencyPeopleDao;
import com.belmetec.android.services.SOService;
import com.work.util.Logger;

public class SOSActivity extends LoginTipsActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private AppCompatCheckBox       switchSos;

    private PermissionChecker       permissionChecker;

    private final String[]          smsPermissions = new String[] { Manifest.permission.SEND_SMS };

    private void requestSmsPermission() {
        // 请求发送短信权限
        PermissionsActivity.startForResult(this, 2, smsPermissions);
    }

    @Override
    public void initView() {
        super.initView();
        switchSos = (AppCompatCheckBox) findView(R.id.switch_sos);
        findViewById(R.id.emergency_help).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The listener is attached before the state is restored, so a stored true fires
        // onCheckedChanged and runs the contact and permission checks again before starting the
        // service. A stored false leaves the unchecked switch as it is and fires nothing.
        switchSos.setOnCheckedChangeListener(this);
        boolean isOpen = Logger.getBoolean("sos");
        switchSos.setChecked(isOpen);
        onInitFinished();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // 权限没有开启
            if (resultCode == 1) {
                switchSos.setChecked(false);
            } else {
                Intent intent = new Intent(this, SOService.class);
                startService(intent);
                Logger.put("sos", true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
        Intent intent = new Intent(this, SOService.class);
        if (isOpen) {// 打开
            SOSEmergencyPeopleDao dao = SOSEmergencyPeopleDao.getSessionDao(this);
            // Counts only contacts whose Remark equals the current username, the same value the
            // add screen saves as the last field.
            long count = dao.queryBuilder()
                    .where(SOSEmergencyPeopleDao.Properties.Remark.eq(getCurrentUser().getUsername())).count();
            if (count == 0) {
                showTips(R.string.tips_add_emergency);
                // This setChecked(false) re-enters the listener with false, stopping the service
                // and storing false, before the return is reached.
                switchSos.setChecked(false);
                Logger.put("sos", false);
                return;
            }

            // The checker is created on first use and reused for later toggles.
            if (permissionChecker == null) {
                permissionChecker = new PermissionChecker(this);
            }
            boolean lacksPermission = permissionChecker.lacksPermissions(smsPermissions);
            if (lacksPermission) {
                requestSmsPermission();
            } else {
                startService(intent);
                Logger.put("sos", true);
            }

        } else {
            stopService(intent);
            Logger.put("sos", false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SOSPeopleActivity.class);
        startActivity(intent);
    }
}
