/*
 * Asks the user whether to update to the latest version, in a dialog built and shown by create().
 * On the update button it checks for mobile data. If mobile data is in use, it first shows a
 * confirmation; otherwise it hands the dialog and clicked view straight to the OnUpdateListener.
 * The cancel button just closes the dialog. A mandatory update only blocks back-press dismissal.
 */
package com.privaro.quademex.upload.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.upload.utils.DialogHelper;
import com.privaro.quademex.upload.utils.NetworkStateUtil;

public class UpdateMessageDialog implements View.OnClickListener {
    private TextView updateTitle, updateMsg, updateBtn, cancel;
    private Context mContext;
    private String versionName;
    private String updateMsgString;
    private Dialog customDialog;
    public UpdateMessageDialog.OnUpdateListener onUpdateListener;
    private Boolean isMustUpdate;

    /**
     * Only stores the values; nothing is inflated or shown until create() is called.
     */
    public UpdateMessageDialog(Context context, String versionName, String updateMsgString,Boolean isMustUpdate) {
        this.mContext = context;
        this.versionName = versionName;
        this.updateMsgString = updateMsgString;
        this.isMustUpdate = isMustUpdate;
    }

    public void create() {
        customDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        updateBtn = (TextView) view.findViewById(R.id.updateBtn);
        cancel = (TextView) view.findViewById(R.id.cancel);
        updateTitle = (TextView) view.findViewById(R.id.updateTitle);
        updateMsg = (TextView) view.findViewById(R.id.updateMsg);
        updateMsg.setText(updateMsgString);
        updateTitle.setText("是否更新到最新版本");
        updateBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        customDialog.setContentView(view);
        // A null flag counts as optional, so the dialog can be closed with back; true makes back
        // presses ignored.
        customDialog.setCancelable(isMustUpdate==null?true:!isMustUpdate);

        Window dialogWindow = customDialog.getWindow();
        //设置Dialog的宽高
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗体显示位置
        dialogWindow.setGravity(Gravity.CENTER);
        customDialog.show();
    }


    /**
     * The listener is read when a button is clicked, so it may be set before or after create() but
     * must be set before the user taps update.
     */
    public void setOnUpdateListener(UpdateMessageDialog.OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnUpdateListener {
        void onUpdate(Dialog dialog, View updateView);
    }

    /**
     * Confirming hands the update dialog, not the confirmation, to the listener; declining closes
     * the update dialog if it is still showing.
     */
    private void showMessageDialog(String message, final View updateView) {
        DialogHelper.getConfirmDialog(mContext, message, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onUpdateListener != null) {
                    onUpdateListener.onUpdate(customDialog, updateView);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                // Wifi and no connection both skip the data-usage prompt and go straight to the
                // listener.
                if (NetworkStateUtil.isMobileConnected(mContext)) {
                    showMessageDialog("您正在使用数据流量，确定继续下载吗？",v);
                } else {
                    if (onUpdateListener != null) {
                        onUpdateListener.onUpdate(customDialog, v);
                    }

                }
                break;
            case R.id.cancel:
                // The cancel button closes the dialog even when the update is mandatory, since
                // setCancelable only affects back presses.
                customDialog.dismiss();
                break;
        }
    }
}
