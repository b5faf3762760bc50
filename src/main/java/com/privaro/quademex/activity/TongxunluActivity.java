package com.privaro.quademex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quademex.member.R;

import permissions.dispatcher.PermissionRequest;

/**
 * 通话记录：选择客户（由添加客户界面打开，结果码2带回 kehu_name、kehu_number）
 */
public class TongxunluActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tongxunlu_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TongxunluActivityPermissionsDispatcher.PhoneNPWithPermissionCheck(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 有权限时显示通话记录（以下四个方法由 TongxunluActivityPermissionsDispatcher 调用）
     */
    void PhoneNP() {
        getSupportFragmentManager().beginTransaction().add(R.id.tongxunlu_fragment, new TongxunLeft()).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TongxunluActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 提醒权限
     */
    void PhoneOS(final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("申请通话记录权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .show();
    }

    /**
     * 拒绝权限
     */
    void PhoneOP() {
        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
    }

    /**
     * 不再询问权限
     */
    void PhoneON() {
    }
}
