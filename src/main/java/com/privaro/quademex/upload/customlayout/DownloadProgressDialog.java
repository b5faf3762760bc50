/*
 * Shows a non-cancelable download progress dialog whose width is sized from the screen. The layout
 * is built once in the single-argument constructor. updateDownloadProgress then pushes percentage
 * values into its text and progress bar.
 */
package com.privaro.quademex.upload.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quademex.member.R;

public class DownloadProgressDialog extends Dialog implements View.OnClickListener {
    private View dialogView;
    private TextView tvProgressShowMessage,tvCancelUpdate;
    private ProgressBar progressBar;
    private  Context context;

    /**
     * The context is stored before createDialogView because that method inflates the layout and
     * reads the window service through it.
     */
    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context=context;
        createDialogView();

    }

    /**
     * This constructor neither stores the context nor builds the layout, so the view fields stay
     * null and updateDownloadProgress does nothing visible.
     */
    public DownloadProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 加载布局文件
     */
    private void createDialogView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.download_progress_dialog,null);
        tvProgressShowMessage = (TextView) dialogView.findViewById(R.id.tv_progress_show_message);
        tvCancelUpdate = (TextView) dialogView.findViewById(R.id.tv_cancel_update);
        progressBar= (ProgressBar) dialogView.findViewById(R.id.progressBar);

        tvCancelUpdate.setOnClickListener(DownloadProgressDialog.this);
        // Back presses cannot close the dialog, so it stays up until code dismisses it.
        setCancelable(false);
        //把布局文件设置给dialog
        setContentView(dialogView);
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog的宽高
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            //设置窗体宽度
            dialogWindow.setLayout(metrics.widthPixels *5/ 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置窗体显示位置
        dialogWindow.setGravity(Gravity.CENTER);
    }
    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; the update then runs later on that thread.
     */
    public void updateDownloadProgress(final int progress){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (tvProgressShowMessage!=null){
                    // Only exactly 100 switches to the "download complete, preparing to install"
                    // text; any other value, even above 100, is shown as a percentage.
                    if (progress!=100){
                        tvProgressShowMessage.setText("下载进度("+progress+"%)");
                    }else {
                        tvProgressShowMessage.setText("下载完成，准备安装");
                    }

                }
                if (progressBar!=null){
                    progressBar.setProgress(progress);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }




}
