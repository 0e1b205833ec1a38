/*
 * Builds a settings screen of on/off switches for the bracelet's functions and message alerts,
 * stores each switch state as IBraceletplusSQLiteHelper running data, and shows the current
 * Bluetooth LE connection state. onCreateView calls init, which takes the shared database helper,
 * builds the switch rows, shows the last stored connection state and registers a broadcast
 * receiver that keeps that label current until onDestroyView unregisters it. The messaging
 * switches, and onResume, check the system's list of enabled notification listeners. When this
 * package is absent, they show a dialog that either opens the notification access settings or
 * clears the P_ENABLE_NEW_MOBILEQQ and P_ENABLE_NEW_WECHAT flags. The anti-lost switch also sends
 * a command to BluetoothLeService.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.lanratra.ibraceletplus.fjfit.BluetoothLeService;
import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;

import me.imid.view.SwitchButton;

public class DupSettingNotifyInfoFragment extends Fragment {
    private static final String TAG_CONTENT = "ble ";
    /**
     * Log tag built from the class's simple name, giving "bt-DupSettingNotifyInfoFragment"; the
     * notification listener check logs under it.
     */
    private String TAG = "bt-" + DupSettingNotifyInfoFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares one helper. initDb sets it from
     * DupMainActivity, and createList and every switch listener read and write through it, so
     * initDb must run first. onResume and the dialog's Cancel button use it too.
     */
    public static IBraceletplusSQLiteHelper iBraceletplusHelper;
    /**
     * Table that receives every switch row built by createList; rows are added before init calls
     * commit on it.
     */
    UITableView functionSetting;
    UITableView accountSetting;
    private String oldPwd;
    private String newPwd;
    private String newPwd2;
    /**
     * Host activity, assigned on each onCreateView; it is non-null only on the path that runs
     * init, and onDestroyView relies on that to decide whether to unregister.
     */
    private DupMainActivity mainActivity;
    private Thread changePwdThread;
    private RelativeLayout rlLocalCity;
    /**
     * Switch views of the messaging rows, kept as fields so that showConfirmDialog can reach
     * cbMobileQQNotify and cbWeChatNotify after createList has returned.
     */
    private View cbMobileQQNotify;
    private View cbWeChatNotify;
    private View cbFbNotify;
    private View cbTwitterNotify;
    private View cbSkypeNotify;
    private View cbWhatsappNotify;
    private View cbLineNotify;
    /**
     * Connection-state label; both onNotifyBleState and the receiver's stack-error branch write to
     * it, so init must find it before either can run.
     */
    private TextView tvConnectState;


    /**
     * Registered in init for exactly two actions, so onReceive only ever sees those. It is
     * registered without a handler, so it runs on the main thread and may update the label
     * directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {//broadcast receiver
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED)) {
                // A missing "state" extra gives 0, which is handled the same way as a stored state
                // of "0" in init.
                int state = intent.getIntExtra("state", 0);
                onNotifyBleState(state);
            } else if (action.equals(
                    "com.example.bluetooth.le.ACTION_GATT_STACK_ERROR")) {
                // The stack error carries no state code, so the label is set from its own string
                // rather than going through onNotifyBleState.
                Resources res = mainActivity.getResources();
                String stateText = res.getString(R.string.state_ble_stack_error);
                tvConnectState.setText(stateText);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        //alert some functions need enable listener
        if (!isEnabledNotificationListener()) {
            // Both flags are read before the two writes below reset them, so the dialog decision
            // uses the values stored before this resume. A missing key falls back to the matching
            // ENABLE_..._DEFAULT constant.
            boolean bEnableMobileQQ = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_MOBILEQQ, String.valueOf(CommonAttributes.ENABLE_MOBILEQQ_NOTIFY_DEFAULT)));
            boolean bEnableWeChat = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WECHAT, String.valueOf(CommonAttributes.ENABLE_WECHAT_NOTIFY_DEFAULT)));
            // Without listener access, both flags are written false on every resume, whether or
            // not the dialog then appears. For example, stored "true" and "false" gives a dialog
            // and leaves both keys "false". The switches already on screen are not changed here.
            IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_MOBILEQQ, String.valueOf(false));
            IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WECHAT, String.valueOf(false));
            if (bEnableMobileQQ || bEnableWeChat) {
                showConfirmDialog();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to container
        // itself.
        View fragView = inflater.inflate(R.layout.activity_setting_notify_metro, container, false);

        // The cast throws ClassCastException if the host is any other activity type.
        mainActivity = (DupMainActivity) getActivity();
        // Without a host, a null view is returned and init is skipped, so no rows are built and no
        // receiver is registered.
        if (mainActivity == null) {
            fragView = null;
        } else {
            init(fragView);
        }
        return fragView;
    }

    /**
     * Pairs with the registration in init, which runs again when the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainActivity != null) {
            // mainActivity gets a non-null value only on the onCreateView path that calls init,
            // and init registers the receiver on that same activity.
            mainActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Click handler for the account table; it only logs the tapped row index.
     */
    private class AccountSettingClickListener implements UITableView.ClickListener {

        @Override
        public void onClick(int index) {
            Log.d("InfoSetting", "item clicked: " + index);
        }
    }

    /**
     * Click handler set on the function table in createList. It only logs the index, because each
     * row's behaviour lives in its own switch listener.
     */
    private class FunctionSettingClickListener implements UITableView.ClickListener {

        @Override
        public void onClick(int index) {
            Log.d("FunctionSetting", "item clicked: " + index);
        }
    }

    private void init(View v) {
        functionSetting = (UITableView) v.findViewById(R.id.function_setting);
        accountSetting = (UITableView) v.findViewById(R.id.account_setting);
        // Order matters: initDb must set iBraceletplusHelper before createList reads the stored
        // switch states through it.
        initDb();
        createList();

        // commit runs after createList so that all the rows just added are included;
        // accountSetting is committed with no rows added here.
        functionSetting.commit();
        accountSetting.commit();

        //返回
        LinearLayout llBack = (LinearLayout) v.findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back row leaves through the host's exit method.
                mainActivity.exit();
            }
        });

        tvConnectState = (TextView) v.findViewById(R.id.tvConnectState);
        // The first label text comes from the last stored state, read through DupMainActivity's
        // helper. A missing value defaults to "0"; a stored "2" is parsed to 2 and mapped by
        // onNotifyBleState. Integer.valueOf throws NumberFormatException on non-numeric text.
        int state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(DupMainActivity.iBraceletplusHelper, CommonAttributes.P_CUR_BLE_STATE, String.valueOf(0)));
        onNotifyBleState(state);
        // The filter is built and the receiver registered only after tvConnectState is set, so a
        // broadcast that arrives at once finds the label ready.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(CommonAttributes.ACTION_NOTIFY_BLE_STATE_CHANGED);
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_STACK_ERROR");

        // Registered on every view creation and unregistered in onDestroyView, which keeps the two
        // calls balanced across view rebuilds.
        mainActivity.registerReceiver(receiver, intentFilter);
    }


    private void initDb() {
        // Copies whatever the activity holds at this moment, null included, into this class's
        // static field. Every later read and write in this fragment uses that value.
        iBraceletplusHelper = DupMainActivity.iBraceletplusHelper;
    }

    // checks whether this app is among the enabled notification listeners
    private boolean isEnabledNotificationListener() {
        ComponentName localComponentName;
        String localListenersPackageNames;
        String selfPackageName;
        boolean bFlag = false;

        selfPackageName = mainActivity.getPackageName();
        Log.w(TAG, "ble check listener : " + selfPackageName);
        // The secure setting holds the enabled listener components as flattened names joined by
        // colons, for example "a.b/a.b.Svc:c.d/c.d.Other". It is null or empty when no listener is
        // enabled.
        localListenersPackageNames = Settings.Secure.getString(mainActivity.getContentResolver(), "enabled_notification_listeners");
        Log.w(TAG, "ble check local listener : " + localListenersPackageNames);
        String[] arrPackageNames = null;
        // A null or empty setting leaves the array null, so the loop is skipped and the method
        // returns false.
        if (localListenersPackageNames != null && localListenersPackageNames.length() > 0) {
            arrPackageNames = localListenersPackageNames.split(":");
        }
        if (arrPackageNames != null) {
            for (int i = 0; i < arrPackageNames.length; i++) {
                Log.w(TAG, "ble check local listener items : " + arrPackageNames[i]);
                // unflattenFromString splits each entry at its slash, so "a.b/a.b.Svc" gives
                // package "a.b"; an entry without a slash yields null and is skipped.
                localComponentName = ComponentName.unflattenFromString(arrPackageNames[i]);
                // Only the package name is compared, so any listener service of this app counts as
                // enabled; the loop stops at the first match.
                if (localComponentName != null && TextUtils.equals(selfPackageName, localComponentName.getPackageName())) {
                    bFlag = true;
                    break;
                }
            }
        }
        return bFlag;
    }

    public void onNotifyBleState(int state) {
        // State codes that match no case fall through the switch and keep this disconnected
        // default.
        Resources res = mainActivity.getResources();
        String stateText = res.getString(R.string.state_disconnected);
        switch (state) {
            case CommonAttributes.ble_disconnected:
                stateText = res.getString(R.string.state_disconnected);
                break;
            case CommonAttributes.ble_connecting:
                stateText = res.getString(R.string.state_connecting);
                break;
            case CommonAttributes.ble_connected:
                stateText = res.getString(R.string.state_connected);
                break;
            case CommonAttributes.ble_connected_completed:
                stateText = res.getString(R.string.state_connected_completed);
                break;
            case CommonAttributes.ble_connected_failed:
                stateText = res.getString(R.string.state_connected_failed);
                break;
            case CommonAttributes.ble_send_data_failed:
                stateText = res.getString(R.string.state_send_data_failed);
                break;
        }
        // Needs tvConnectState from init. Both callers, init and the receiver, run only after init
        // has found the label.
        tvConnectState.setText(stateText);
    }

    private void createList() {
        // Rows are inflated without a parent because UITableView takes each one wrapped in a
        // ViewItem.
        LayoutInflater mInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FunctionSettingClickListener userListener = new FunctionSettingClickListener();
        functionSetting.setClickListener(userListener);

        // Each row follows one pattern. It inflates the same switch layout, sets its title, sets
        // the switch from stored running data, and then attaches a listener that writes the new
        // value back as "true" or "false".
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction = (TextView) view.findViewById(R.id.setting_function_title);
        tvFunction.setText(getString(R.string.setting_notify_base_function_anti_lost));
        TextView view1 = (TextView) view.findViewById(R.id.setting_function_sub_title);

        View checkboxView = view.findViewById(R.id.switch_id);
        // A row whose switch_id view is missing or not Checkable is still added, but it gets no
        // stored state and no listener.
        if (checkboxView != null && checkboxView instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) checkboxView;
            // Boolean.valueOf returns true only for "true" in any letter case. A missing key falls
            // back to the default constant, and any other stored text reads as false. The state is
            // set before the listener is attached, so loading the screen neither writes back nor
            // starts the service.
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
                    CommonAttributes.P_ENABLE_ANTI_LOST, String.valueOf(CommonAttributes.ENABLE_ANTI_LOST_DEFAULT))));

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // On every toggle, the flag is stored first and the service is told
                    // afterwards.
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper,
                            CommonAttributes.P_ENABLE_ANTI_LOST, String.valueOf(isChecked));
                    // Sends the anti-lost change to BluetoothLeService as a "startRssiMode"
                    // command, with the new state under "enable". startService creates the service
                    // if needed and delivers this intent to it.
                    Intent gattServiceIntent = new Intent(mainActivity, BluetoothLeService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cmd", "startRssiMode");
                    bundle.putBoolean("enable", isChecked);
                    gattServiceIntent.putExtras(bundle);
                    gattServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startService(gattServiceIntent);
                }
            });
        }

        // Rows are added in screen order, and the index passed to FunctionSettingClickListener
        // follows this order.
        ViewItem viewItem = new ViewItem(view);
        functionSetting.addViewItem(viewItem);

        RelativeLayout view2 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction1 = (TextView) view2.findViewById(R.id.setting_function_title);
        tvFunction1.setText(getString(R.string.setting_notify_base_function_remote_control_music));
        TextView view3 = (TextView) view2.findViewById(R.id.setting_function_sub_title);

        checkboxView = view2.findViewById(R.id.switch_id);
        if (checkboxView != null && checkboxView instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) checkboxView;
            // The music control row only stores its flag; no service is notified from here.
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
                    CommonAttributes.P_ENABLE_REMOTE_CONTROL_MUSIC, String.valueOf(CommonAttributes.ENABLE_CONTROL_MUSIC_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper,
                            CommonAttributes.P_ENABLE_REMOTE_CONTROL_MUSIC, String.valueOf(isChecked));
                }
            });
        }

        ViewItem viewItem1 = new ViewItem(view2);
        functionSetting.addViewItem(viewItem1);

        RelativeLayout view4 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction2 = (TextView) view4.findViewById(R.id.setting_function_title);
        tvFunction2.setText(getString(R.string.setting_notify_base_function_remote_control_camera));
        TextView view5 = (TextView) view4.findViewById(R.id.setting_function_sub_title);

        checkboxView = view4.findViewById(R.id.switch_id);
        if (checkboxView != null && checkboxView instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) checkboxView;
            // Like the music row, the camera row only stores its flag.
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
                    CommonAttributes.P_ENABLE_REMOTE_CONTROL_CAMERA, String.valueOf(CommonAttributes.ENABLE_CONTROL_CAMERA_DEFAULT))));

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper,
                            CommonAttributes.P_ENABLE_REMOTE_CONTROL_CAMERA, String.valueOf(isChecked));
                }
            });
        }

        ViewItem viewItem2 = new ViewItem(view4);
        functionSetting.addViewItem(viewItem2);

        //other settings
        RelativeLayout view6 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction3 = (TextView) view6.findViewById(R.id.setting_function_title);
        tvFunction3.setText(getString(R.string.setting_notify_base_function_new_call));
        TextView view7 = (TextView) view6.findViewById(R.id.setting_function_sub_title);

        checkboxView = view6.findViewById(R.id.switch_id);
        if (checkboxView != null && checkboxView instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) checkboxView;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_CALL, String.valueOf(CommonAttributes.ENABLE_CALL_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_CALL, String.valueOf(isChecked));
                }
            });
        }

        ViewItem viewItem3 = new ViewItem(view6);
        functionSetting.addViewItem(viewItem3);

        RelativeLayout view8 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction4 = (TextView) view8.findViewById(R.id.setting_function_title);
        tvFunction4.setText(getString(R.string.setting_notify_base_function_new_sms));
        checkboxView = view8.findViewById(R.id.switch_id);
        if (checkboxView != null && checkboxView instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) checkboxView;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_SMS, String.valueOf(CommonAttributes.ENABLE_SMS_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_SMS, String.valueOf(isChecked));
                }
            });
        }

        ViewItem viewItem4 = new ViewItem(view8);
        functionSetting.addViewItem(viewItem4);

        RelativeLayout view9 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction5 = (TextView) view9.findViewById(R.id.setting_function_title);
        tvFunction5.setText(getString(R.string.setting_notify_base_function_new_mobileqq));

        // From here on, each messaging row keeps its switch in a field. When a switch is turned on
        // without listener access, the row stores true and then shows showConfirmDialog.
        cbMobileQQNotify = view9.findViewById(R.id.switch_id);
        if (cbMobileQQNotify != null && cbMobileQQNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbMobileQQNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_MOBILEQQ, String.valueOf(CommonAttributes.ENABLE_MOBILEQQ_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning a switch off never shows the dialog, and turning it on while access
                    // is already granted does not show it either.
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_MOBILEQQ, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem5 = new ViewItem(view9);
        functionSetting.addViewItem(viewItem5);

        RelativeLayout view10 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction6 = (TextView) view10.findViewById(R.id.setting_function_title);
        tvFunction6.setText(getString(R.string.setting_notify_base_function_new_wechat));

        cbWeChatNotify = view10.findViewById(R.id.switch_id);
        if (cbWeChatNotify != null && cbWeChatNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbWeChatNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WECHAT, String.valueOf(CommonAttributes.ENABLE_WECHAT_NOTIFY_DEFAULT))));

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WECHAT, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem6 = new ViewItem(view10);
        functionSetting.addViewItem(viewItem6);

        RelativeLayout view11 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction7 = (TextView) view11.findViewById(R.id.setting_function_title);
        tvFunction7.setText(getString(R.string.setting_notify_base_function_new_facebook));

        cbFbNotify = view11.findViewById(R.id.switch_id);
        if (cbFbNotify != null && cbFbNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbFbNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_FACEBOOK, String.valueOf(CommonAttributes.ENABLE_FACEBOOK_NOTIFY_DEFAULT))));

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The dialog's Cancel button resets only the MOBILEQQ and WECHAT keys. So this
                    // key, and the other later messaging keys, stay true after Cancel even without
                    // listener access.
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_FACEBOOK, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem7 = new ViewItem(view11);
        functionSetting.addViewItem(viewItem7);

        RelativeLayout view12 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction8 = (TextView) view12.findViewById(R.id.setting_function_title);
        tvFunction8.setText(getString(R.string.setting_notify_base_function_new_twitter));

        cbTwitterNotify = view12.findViewById(R.id.switch_id);
        if (cbTwitterNotify != null && cbTwitterNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbTwitterNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_TWITTER, String.valueOf(CommonAttributes.ENABLE_TWITTER_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_TWITTER, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem8 = new ViewItem(view12);
        functionSetting.addViewItem(viewItem8);

        RelativeLayout view13 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction9 = (TextView) view13.findViewById(R.id.setting_function_title);
        tvFunction9.setText(getString(R.string.setting_notify_base_function_new_skype));

        cbSkypeNotify = view13.findViewById(R.id.switch_id);
        if (cbSkypeNotify != null && cbSkypeNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbSkypeNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_SKYPE, String.valueOf(CommonAttributes.ENABLE_SKYPE_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_SKYPE, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem9 = new ViewItem(view13);
        functionSetting.addViewItem(viewItem9);

        RelativeLayout view14 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction10 = (TextView) view14.findViewById(R.id.setting_function_title);
        tvFunction10.setText(getString(R.string.setting_notify_base_function_new_line));

        cbLineNotify = view14.findViewById(R.id.switch_id);
        if (cbLineNotify != null && cbLineNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbLineNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_LINE, String.valueOf(CommonAttributes.ENABLE_LINE_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_LINE, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem10 = new ViewItem(view14);
        functionSetting.addViewItem(viewItem10);

        RelativeLayout view15 = (RelativeLayout) mInflater.inflate(R.layout.setting_function_switch_view, null);
        TextView tvFunction11 = (TextView) view15.findViewById(R.id.setting_function_title);
        tvFunction11.setText(getString(R.string.setting_notify_base_function_new_whatsapp));

        cbWhatsappNotify = view15.findViewById(R.id.switch_id);
        if (cbWhatsappNotify != null && cbWhatsappNotify instanceof Checkable) {
            SwitchButton switchButton = (SwitchButton) cbWhatsappNotify;
            switchButton.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WHATSAPP, String.valueOf(CommonAttributes.ENABLE_WHATSAPP_NOTIFY_DEFAULT))));
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, CommonAttributes.P_ENABLE_NEW_WHATSAPP, String.valueOf(isChecked));
                    if (isChecked && !isEnabledNotificationListener()) {
                        showConfirmDialog();
                    }
                }
            });
        }
        ViewItem viewItem11 = new ViewItem(view15);
        // This is the last row added. functionSetting.commit in init runs after createList
        // returns, so it includes this row.
        functionSetting.addViewItem(viewItem11);
    }


    private void openNotificationAccess() {
        // The action string names the platform's notification listener settings screen. The user's
        // choice there is checked again by onResume when the fragment comes back.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    private void showConfirmDialog() {
        // Built on the host activity. Dismissing it with the back key runs neither button, so the
        // stored flags stay as they were.
        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.app_access_notification_permission_title)
                .setMessage(R.string.app_access_notification_permission_message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK only opens the settings screen; the stored flags are left
                                // unchanged until onResume checks access again.
                                openNotificationAccess();
                            }
                        }
                )
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel clears only the two keys that onResume also resets,
                                // whichever messaging switch opened the dialog.
                                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper,
                                        CommonAttributes.P_ENABLE_NEW_MOBILEQQ, String.valueOf(false));
                                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper,
                                        CommonAttributes.P_ENABLE_NEW_WECHAT, String.valueOf(false));
                                // The fields are cast directly, so both switches must have been
                                // found when createList ran. Unchecking them brings the screen
                                // into line with the stored false values.
                                SwitchButton switchButton = (SwitchButton) cbMobileQQNotify;
                                switchButton.setChecked(false);

                                switchButton = (SwitchButton) cbWeChatNotify;
                                switchButton.setChecked(false);
                            }
                        }
                )
                .show();
    }

}
