/*
 * Scans either an ID card or a bank card, chosen by the boolean "isIdCard" extra, with a matching
 * on-screen tip. The first result vibrates for 100 ms, returns the scan under the "scanResult"
 * extra and finishes. The scanner view is started in onResume and released in onPause, following
 * the activity lifecycle.
 */
package com.cymeto.suqianbus.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.widget.CheckPermissionsActivity;
import com.cymeto.suqianbus.widget.VibratorUtil;
import com.cymeto.suqianbus.widget.ViewFinder;
import com.shouzhong.scanner.Callback;
import com.shouzhong.scanner.Result;
import com.shouzhong.scanner.ScannerView;

public class TuRamCardActivity extends CheckPermissionsActivity {
    private ScannerView scannerView;
    private TextView bankCardTips;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activivt_card_scan);
        scannerView = findViewById(R.id.sv);
        scannerView.setViewFinder(new ViewFinder(this));
        bankCardTips = findViewById(R.id.bank_card_tips);

        // A missing extra reads as false, so the default mode is bank card scanning.
        boolean isIdCard = getIntent().getBooleanExtra("isIdCard", false);
        if ( isIdCard ) {
            scannerView.setEnableIdCard(true);
            bankCardTips.setText("请对准身份证");
        }else {
            bankCardTips.setText("请对准银行卡");
            scannerView.setEnableBankCard(true);
        }

        scannerView.setCallback(new Callback() {
            @Override
            public void result ( Result result ) {
                VibratorUtil.Vibrate(TuRamCardActivity.this,100);
                Intent intent = new Intent();
                // The caller tells the modes apart by result code: 11011 carries the ID card's
                // cardNum, 18611 carries the bank card's text.
                if ( isIdCard ) {
                    intent.putExtra("scanResult", result.cardNum);
                    setResult(11011, intent);
                }else {
                    intent.putExtra("scanResult", result.text);
                    setResult(18611, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume ( ) {
        super.onResume();
//创建视图，通常在 onResume 中创建
        scannerView.onResume();
    }

    @Override
    protected void onPause ( ) {
        super.onPause();
        //销毁视图，通常在 onPause 中销毁
        scannerView.onPause();
    }
}
