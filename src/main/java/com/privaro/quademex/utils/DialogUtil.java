package com.privaro.quademex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择对话框：第一项调用 DialogListener.refreshActivity()，第二项调用 zhijieadd()。
 */
public class DialogUtil {
    /**
     * Must not be null, because every item and button calls it.
     */
    private DialogListener listener;

    public interface DialogListener {
        void refreshActivity();

        void zhijieadd();
    }

    public DialogUtil(DialogListener listener) {
        this.listener = listener;
    }

    /** 添加客户：从通讯录导入 / 直接添加 */
    public void backDialog(Context context, String title) {
        showItems(context, title, "从通讯录导入", "直接添加");
    }

    /** 回收站：恢复客户 / 永久删除 */
    public void HuishouDialog(Context context, String title) {
        showItems(context, title, "恢复客户", "永久删除");
    }

    /** 性别：男 / 女 */
    public void SexDialog(Context context, String title) {
        showItems(context, title, "男", "女");
    }

    /** 报备确认：确定调用 refreshActivity()，取消调用 zhijieadd() */
    public void baobeilistDialog(Context context, String message) {
        // The back key or an outside tap closes this dialog without calling either method.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.refreshActivity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.zhijieadd();
                    }
                }).show();
    }

    /**
     * Item 0 calls refreshActivity() and any other index calls zhijieadd(), whatever the labels
     * say. The listener must therefore know which dialog it opened. The cancel button only closes
     * the dialog.
     */
    private void showItems(Context context, String title, String first, String second) {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.refreshActivity();
                        } else {
                            listener.zhijieadd();
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
