/*
 * Base activity that, on its first onResume, requests every permission in needPermissions at once
 * if any is missing. It shows a toast and finishes when any requested permission is denied.
 */
package com.cymeto.suqianbus.widget;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 扫描界面的基类：界面显示时检查相机权限，缺少就申请，被拒绝则提示并关闭界面
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Protected so that subclasses can replace the list; all of it is requested together,
     * including entries already granted.
     */
    protected String[] needPermissions = {Manifest.permission.CAMERA};
    private boolean isNeedCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses and resumes the activity, and clearing the flag first keeps
        // that resume from requesting again; a recreated activity checks anew.
        if (isNeedCheck) {
            isNeedCheck = false;
            for (String permission : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, needPermissions, PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An interrupted request delivers empty results, which leaves the activity open.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "缺少相机权限，无法扫描", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
        }
    }
}
