/*
 * Real-name verification screen: the user enters a name, ID number, bank card number, phone number
 * and an SMS code, then submits them with the message id from the code request. On start it asks
 * for camera access through a dialog when access is missing, and it closes if access is still
 * missing after the permission result. Both card numbers can be filled by scanning in
 * TuRamCardActivity, and request codes 18611 and 11011 tie each scan back to its field in
 * onActivityResult. A successful code request stores msgId and runs countDownRunnable each second
 * on SuqianApplication.mHandler until the button is re-enabled; onDestroy removes it from that
 * handler.
 */
package com.cymeto.suqianbus.main

import android.Manifest
import android.graphics.Color
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.constants.NumberConstants
import com.cymeto.suqianbus.common.event.LoginEvent
import com.cymeto.suqianbus.common.mvpbase.BaseActivity
import com.cymeto.suqianbus.common.utils.ETUtils
import com.cymeto.suqianbus.main.bean.MessageResponse
import com.cymeto.suqianbus.main.bean.RealNameBandingResponse
import com.cymeto.suqianbus.main.presenter.BindRealNamePresenter
import com.cymeto.suqianbus.main.view.BindRealNameView
import com.cymeto.suqianbus.utils.ToastUtil
import com.cymeto.suqianbus.widget.CommonDialogBuild

import org.greenrobot.eventbus.EventBus

class BindRealNameActivity : BaseActivity<BindRealNameView, BindRealNamePresenter>(),
    BindRealNameView {
    override fun initView() {
        ETUtils.setEtFilter(findViewById<EditText>(R.id.input_name_real_et), 20);
    }


    /**
     * The confirm button asks for every permission in needPermissions1 under code 1097. The cancel
     * listener does nothing itself, so the activity stays open without camera access and no
     * permission result arrives from this dialog.
     */
    fun request() {
        CommonDialogBuild.getInstance()
            .createDialog(this)
            .setConfirmlOnClick(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    ActivityCompat.requestPermissions(
                        this@BindRealNameActivity,
                        needPermissions1, 1097
                    )
                }
            })
            .setCancelOnClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })
            .showDialog()
            .isShowCancel(true)

            .setContent("为了扫描身份证和银行卡，您手机的相机权限,您确定要申请吗？")
    }
    /**
     * Only CAMERA is listed; it is what isHavePermission checks after the request returns.
     */
    protected var needPermissions1: Array<String> =
        arrayOf(
            Manifest.permission.CAMERA,

        )
    /**
     * checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so testing
     * against DENIED is the same as testing for GRANTED.
     */
    fun isHavePermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)
      return  result != PackageManager.PERMISSION_DENIED
    }

    override fun initPresenter(): BindRealNamePresenter {
        return BindRealNamePresenter()
    }

    override fun initData() {
        if (!isHavePermission()){
            request()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode and grantResults are ignored and the permission is queried again, so any
        // result that leaves the camera denied closes the screen.
        if (!isHavePermission()) {

                ToastUtil.show(this, "您拒绝了摄像头功能，暂时无法进行实名认证")
           finish()
            return
        }



    }
    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.parent_view)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.bank_card_number_iv)!!.setOnClickListener(this)

        findViewById<TextView>(R.id.confirm_auth)!!.setOnClickListener(this);
        findViewById<TextView>(R.id.phone_verfy_tips)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.come_back_ic)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.preson_id_card_iv)!!.setOnClickListener(this)


    }

    override fun onViewClick(view: View) {
        when (view.id) {
            R.id.bank_card_number_iv -> {

                val intent = Intent(this, TuRamCardActivity::class.java)
                intent.putExtra("isIdCard", false)
                startActivityForResult(intent, 18611)

            }
            R.id.come_back_ic -> {

                finish()
                hideInput()
            }
            R.id.parent_view -> {

                hideInput()
            }
            R.id.phone_verfy_tips -> {
                val strphone = findViewById<EditText>(R.id.phone_number_et)!!.getText().toString().trim()
                if (TextUtils.isEmpty(strphone)) {
                    ToastUtil.showShor("请输入手机号")
                    return
                }
                mPresenter ?: return
                mPresenter!!.requestVerfyNumber("1", strphone)

            }
            R.id.preson_id_card_iv -> {

                val intent = Intent(this, TuRamCardActivity::class.java)
                intent.putExtra("isIdCard", true)
                startActivityForResult(intent, 11011)

            }
            R.id.confirm_auth -> {

                if (checkUserInput()) {

                    val strUserName = findViewById<EditText>(R.id.input_name_real_et)!!.getText().toString().trim()
                    val strCardNum = findViewById<EditText>(R.id.card_number_et)!!.getText().toString().trim()
                    val strBankNum = findViewById<EditText>(R.id.bank_card_number_et)!!.getText().toString().trim()
                    val strPhoneNum = findViewById<EditText>(R.id.phone_number_et)!!.getText().toString().trim()
                    val verify = findViewById<EditText>(R.id.phone_verfy_et)!!.getText().toString().trim()


                    mPresenter ?: return
                    // msgId!! cannot throw here because checkUserInput already returned false for
                    // a null or empty msgId; the value sent comes from the latest successful code
                    // request.
                    mPresenter!!.submitPersonRealNameAuth(msgId!!, strUserName, strCardNum, strBankNum, strPhoneNum, verify)


                }

            }
        }

    }

    /**
     * Checks run in screen order and stop at the first failure with one toast. msgId is checked
     * before the code field, so a typed code without a prior successful request still shows the
     * get-the-code-first prompt.
     */
    fun checkUserInput(): Boolean {

        val strUserName = findViewById<EditText>(R.id.input_name_real_et)!!.getText().toString()
        if (TextUtils.isEmpty(strUserName.trim())) {
            ToastUtil.showShor("请输入用户名")
            return false

        }

        val strCardNum = findViewById<EditText>(R.id.card_number_et)!!.getText().toString()
        if (TextUtils.isEmpty(strCardNum.trim())) {
            ToastUtil.showShor("请扫描或者输入身份证号")
            return false

        }

        val strBankNum = findViewById<EditText>(R.id.bank_card_number_et)!!.getText().toString()
        if (TextUtils.isEmpty(strBankNum.trim())) {
            ToastUtil.showShor("请扫描或者输入银行卡号号")
            return false

        }

        val strPhoneNum = findViewById<EditText>(R.id.phone_number_et)!!.getText().toString()
        if (TextUtils.isEmpty(strPhoneNum.trim())) {
            ToastUtil.showShor("请输入手机号码")
            return false

        }

        if (TextUtils.isEmpty(msgId)) {
            ToastUtil.showShor("请先获取验证码")
            return false
        }

        val verify = findViewById<EditText>(R.id.phone_verfy_et)!!.getText().toString()
        if (TextUtils.isEmpty(verify.trim())) {
            ToastUtil.showShor("请输入验证码")
            return false

        }
        return true;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_real_name
    }

    /**
     * resultCode is ignored; any non-null result Intent writes its scanResult extra into the field
     * chosen by the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 18611 && data != null) {
            var scanResult = data.getStringExtra("scanResult")
            findViewById<EditText>(R.id.bank_card_number_et)!!.setText(scanResult)


        } else if (requestCode == 11011 && data != null) {
            var scanResult = data.getStringExtra("scanResult")
            findViewById<EditText>(R.id.card_number_et)!!.setText(scanResult)

        }
    }

    /**
     * Null until the first successful code request; each later success replaces it.
     */
    var msgId : String? = null

    var outStrCard : String = ""

    /**
     * The button is disabled for the whole countdown, which blocks a second request until
     * countDownRunnable re-enables it.
     */
    override fun requestVerfySuccess(t: MessageResponse) {

        //初始化60秒
        msgId = t.msgid;

        findViewById<TextView>(R.id.phone_verfy_tips)!!.setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.phone_verfy_tips)!!.setBackgroundResource(R.drawable.verfy_bg_success)

        ToastUtil.showShor("发送成功")
        findViewById<TextView>(R.id.phone_verfy_tips)!!.setEnabled(false);
          countDownNumer = NumberConstants.NUMBER_CONSTANTS_60

        // Removing any pending tick first keeps only one countdown chain on the handler; otherwise
        // two chains would each decrement countDownNumer every second.
        SuqianApplication.mHandler.removeCallbacks(countDownRunnable)

        // The first tick runs one second later, so the button text stays unchanged for that first
        // second.
        SuqianApplication.mHandler.postDelayed(countDownRunnable, 1000L);
    }


    override fun bindSuccess(t: RealNameBandingResponse) {

        ToastUtil.showShor("恭喜您，绑定成功")
        EventBus.getDefault().post(LoginEvent())

        finish();
    }

    var countDownNumer = NumberConstants.NUMBER_CONSTANTS_60

    /**
     * Each tick shows the current count, decrements it and reposts itself for one second later; a
     * tick that finds 0 or less restores the button instead and stops. With a start value of 3,
     * ticks at 1, 2 and 3 s show 3s, 2s and 1s, and the tick at 4 s re-enables the button.
     */
    var countDownRunnable = object  : Runnable{
        override fun run() {

            if (countDownNumer <= 0) {
                findViewById<TextView>(R.id.phone_verfy_tips)!!.setText("重新获取验证码")
                findViewById<TextView>(R.id.phone_verfy_tips)!!.setTextColor(Color.parseColor("#ff2a8fff"))
                findViewById<TextView>(R.id.phone_verfy_tips)!!.setBackgroundResource(R.drawable.verfy_bg)
                findViewById<TextView>(R.id.phone_verfy_tips)!!.setEnabled(true);
                return;

            }
            findViewById<TextView>(R.id.phone_verfy_tips)!!.setText("${countDownNumer}s后获取验证码")
            countDownNumer--;
            // Dropping queued copies of this runnable before reposting keeps a single pending
            // tick.
            SuqianApplication.mHandler.removeCallbacks(this)
            SuqianApplication.mHandler.postDelayed(this, 1000L)




        }
    }

    override
        fun onDestroy() {
         // The pending tick is removed before the activity goes away; otherwise it would keep
         // calling findViewById on the destroyed activity through the shared handler.
         SuqianApplication.mHandler.removeCallbacks(countDownRunnable)
            super.onDestroy()
        }

}
