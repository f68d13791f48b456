/*
 * Hosts a firmware-update screen for a Bluetooth device. start() passes an integer type through
 * the intent. initData() reads it, and showFragment() picks one of three fragments, gives it the
 * address of the device held by the BleUtils singleton, and adds it to the frameLayout container.
 * Fragments report progress through updateMsg(), which logs each line and appends it to an
 * on-screen log. They set the shared update-in-progress flag through onUpdateStatus().
 */
package com.welnerel.headset.ui.activity;

import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welnerel.headset.R;
import com.welnerel.headset.app.AppActivity;
import com.welnerel.headset.other.AppConstant;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;
import com.welnerel.headset.ui.fragment.fota.FotaBaseFragment;
import com.welnerel.headset.ui.fragment.fota.RestoreNvr1562Fragment;
import com.welnerel.headset.ui.fragment.fota.SingleFota1562Fragment;
import com.welnerel.headset.ui.fragment.fota.TwsFota1562Fragment;

public final class FotaActivity extends AppActivity {
    public static void start(AppActivity activity, int type) {
        Intent intent = new Intent(activity, FotaActivity.class);
        intent.putExtra(AppConstant.IntentKey.FOTA_TYPE, type);
        activity.startActivity(intent);
    }
    
    public enum MsgType {
        CONNECTION, GENERAL, ERROR
    }
    
    TextView tv_msg;
    ScrollView scrollView;
    
    @Override
    protected void initView() {
        this.tv_msg = this.findViewById(R.id.tv_msg);
        this.scrollView = this.findViewById(R.id.scrollView);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fota_activity;
    }
    
    
    int mFotaType;
    @Override
    protected void initData() {
        mFotaType = getInt(AppConstant.IntentKey.FOTA_TYPE);
        showFragment();
    }
    
    FotaBaseFragment fragment;
    private void showFragment() {
        // Returns early once a fragment exists, so a second showFragment() call does not stack
        // another fragment over the first.
        if(fragment != null) return;
        // Any type other than SINGLE_BIN or MCSYNC_BIN falls through to the restore fragment.
        if(mFotaType == AppConstant.FotaType.SINGLE_BIN) fragment = new SingleFota1562Fragment();
        else if(mFotaType == AppConstant.FotaType.MCSYNC_BIN) fragment = new TwsFota1562Fragment();
        else fragment = new RestoreNvr1562Fragment();
        // The target address comes from the device currently stored in BleUtils and is set before
        // the fragment is added.
        fragment.setTargetAddr(BleUtils.getInstance().bluetoothDevice.getAddress());
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.frameLayout);
    }
    
    public void onUpdateStatus(boolean isUpdating) {
        BleUtils.getInstance().setUpdateFota(isUpdating);
    }
    
    @Override
    protected void onDestroy() {
        //设置正在升级状态
        BleUtils.getInstance().setUpdateFota(false);
        super.onDestroy();
    }
    
    public LorvevelService getLorvevelService() {
        return BleUtils.getInstance().getLorvevelService();
    }
    
    public void updateMsg(final MsgType type, final String message) {
        // The view work is wrapped in post(), so it runs as a posted task rather than directly in
        // the caller.
        post(() -> {
            switch (type) {
                case GENERAL:
                    LogUtils.d("FOTA", "[General]" + message);
                    break;
                case ERROR:
                    LogUtils.d("FOTA", "[Error]" + message);
                    break;
                case CONNECTION:
                    LogUtils.d("FOTA", "[Connection]" + message);
                    break;
            }
            
            this.tv_msg.append(message);
            this.tv_msg.append("\r\n");
            
            // Scrolls to the bottom so the newest line stays visible.
            this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        });
    }
}
