/*
 * Shows the stored profile fields from shared preferences and returns to MainActivity whenever it
 * is finished. Nickname, birth date, real name and remark are read once in onCreate, and each
 * defaults to an empty string when absent.
 */
package com.cymeto.suqianbus.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.utils.StatusBarUtil;

public class UserActivity extends Activity implements View.OnClickListener {

    private SharedPreferences msf;

    private ImageView mBack;
    private TextView mNick;
    private TextView mBirth;
    private TextView mName;
    private EditText mRemark;
    private Button mCommit;

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the application's current activity on every resume.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(UserActivity.this);
        msf = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        mBack = findViewById(R.id.au_iv_back);
        mBack.setOnClickListener(this);
        mNick = findViewById(R.id.au_tv_nick);
        // Values are copied into the views only here, so preference changes made while the screen
        // is open do not show until it is created again.
        mNick.setText(msf.getString(getString(R.string.sf_nick_name), ""));
        mBirth = findViewById(R.id.au_tv_birth);
        mBirth.setText(msf.getString(getString(R.string.sf_birth), ""));
        mName = findViewById(R.id.au_tv_name);
        mName.setText(msf.getString(getString(R.string.sf_true_name), ""));
        mRemark = findViewById(R.id.au_et_remark);
        mRemark.setText(msf.getString(getString(R.string.sf_remark), ""));
        mCommit = findViewById(R.id.au_b_commit);
        mCommit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.au_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        startActivity(
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
