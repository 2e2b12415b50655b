/*
 * Screen for binding a citizen card account by ID card number, account and password. The ID number
 * can be typed or filled by scanning in TuRamCardActivity, which is started with isIdCard true and
 * request code 11011 and whose scanResult extra lands in the ID field. Confirming validates the
 * three fields, then hands their trimmed values to the presenter's bindPersonCard. The bindSuccess
 * callback posts a LoginEvent, shows a toast and closes the screen.
 */
package com.cymeto.suqianbus.main

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.common.event.LoginEvent
import com.cymeto.suqianbus.common.mvpbase.BaseActivity
import com.cymeto.suqianbus.main.bean.BindPersonCardResponse
import com.cymeto.suqianbus.main.presenter.BindAccountPresenter
import com.cymeto.suqianbus.main.view.BindAccountView
import com.cymeto.suqianbus.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

class BindAccountActivity : BaseActivity<BindAccountView, BindAccountPresenter>(), BindAccountView {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_account
    }

    override fun initView() {
    }

    override fun initPresenter(): BindAccountPresenter {
        return BindAccountPresenter()
    }

    override fun initData() {
    }


    var msgId : String? = null;
    var outStrCard : String = ""
    override fun addListener() {
        findViewById<ImageView>(R.id.preson_id_card_iv)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.confirm_auth)!!.setOnClickListener(this)
        findViewById<View>(R.id.come_back_ic)!!.setOnClickListener(this)

    }

    override fun onViewClick(view: View) {
        when (view.id) {
        R.id.come_back_ic -> {

            finish()
            hideInput()
        }
        R.id.parent_view -> {

            hideInput()
        }

        R.id.preson_id_card_iv -> {

            val intent = Intent(this, TuRamCardActivity::class.java)
            intent.putExtra("isIdCard", true)
            // 11011 must match the request code checked in onActivityResult, or the scanned number
            // is never written back.
            startActivityForResult(intent, 11011)

        }

        R.id.confirm_auth -> {

            // Validation reads the fields itself; they are read and trimmed again here, so
            // surrounding whitespace never reaches the presenter.
            if (checkUserInputCorrect()){

                val strIdCardNum = findViewById<EditText>(R.id.card_number_et)!!.getText().toString().trim()
                val strAccount = findViewById<EditText>(R.id.input_person_account_et)!!.getText().toString().trim()
                val strPassword = findViewById<EditText>(R.id.person_password_et)!!.getText().toString().trim()


                // Without a presenter the tap is dropped silently, with no toast.
                mPresenter?: return
                mPresenter!!.bindPersonCard(strIdCardNum, strAccount  , strPassword)


            }



        }
        }

    }



    /**
     * Checks ID number, account, then password; the first blank one (whitespace only counts as
     * blank) shows its prompt and returns false, so at most one toast appears per tap.
     */
    fun checkUserInputCorrect(): Boolean {

        val strIdCardNum = findViewById<EditText>(R.id.card_number_et)!!.getText().toString()
        if (TextUtils.isEmpty(strIdCardNum.trim())) {
            ToastUtil.showShor("请输入身份证号码")
            return false

        }

        val strAccount = findViewById<EditText>(R.id.input_person_account_et)!!.getText().toString()
        if (TextUtils.isEmpty(strAccount.trim())) {
            ToastUtil.showShor("请输入市民卡账号")
            return false

        }

        val strPassword = findViewById<EditText>(R.id.person_password_et)!!.getText().toString()
        if (TextUtils.isEmpty(strPassword.trim())) {
            ToastUtil.showShor("请输入市民卡密码")
            return false

        }

        return true;
    }

    override fun bindSuccess(t: BindPersonCardResponse) {
        // Posted on the default EventBus before finishing, so any LoginEvent subscriber reacts to
        // the completed binding.
        EventBus.getDefault().post(LoginEvent())
        ToastUtil.showShor("绑定成功")
        finish()

    }

    /**
     * resultCode is not checked, so any non-null result Intent fills a field: the 18611 branch
     * writes the bank-card field and the 11011 branch the ID field, each with the scanResult
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 18611 && data != null) {
            var scanResult = data!!.getStringExtra("scanResult")
            findViewById<EditText>(R.id.bank_card_number_et)!!.setText(scanResult)


        } else if (requestCode == 11011 && data != null) {
            var scanResult = data!!.getStringExtra("scanResult")
            findViewById<EditText>(R.id.card_number_et)!!.setText(scanResult)

        }
    }

}
