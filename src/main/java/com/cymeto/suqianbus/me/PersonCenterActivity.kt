/*
 * Screen that loads the signed-in user's profile into editable fields and sends edits back through
 * PersonCenterPressenter. initData builds a request from the stored login name and password and
 * asks the presenter for the user info. setUserInfo, the PersonCenterView callback, fills the
 * fields from a Userinfo. addListener wires the clicks and a watcher on the signature field.
 * onViewClick runs checkUserInput and then hands four trimmed field values to updateSign.
 * updateSuccess shows a toast and closes the screen.
 */
package com.cymeto.suqianbus.me

import android.content.Context
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.response.Userinfo
import com.cymeto.suqianbus.common.mvpbase.BaseActivity
import com.cymeto.suqianbus.me.presenters.PersonCenterPressenter
import com.cymeto.suqianbus.me.view.PersonCenterView
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.ToastUtil

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class PersonCenterActivity : BaseActivity<PersonCenterView, PersonCenterPressenter>(), PersonCenterView {

    override fun initPresenter(): PersonCenterPressenter {
        return PersonCenterPressenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_person_center
    }

    override fun initView() {
    }

    /**
     * Keys missing from shared preferences read as empty strings. If building the parameter
     * throws, param stays null, a toast shows the exception message, and no request is made.
     */
    override fun initData() {
        val context = SuqianApplication.getApplication()
        val resource = context.resources
        var param: JSONObject? = null
        try {
            val sp = context.getSharedPreferences(resource.getString(R.string.constant_database), Context.MODE_PRIVATE)
            param = JSONObject().run {
                this.put(resource.getString(R.string.json_login_name), sp.getString(resource.getString(R.string.sf_user_account), ""))
                this.put(resource.getString(R.string.json_password), sp.getString(resource.getString(R.string.sf_user_pwd), ""))

                JsonUtils.getJsonParam(SuqianApplication.getApplication(),
                        resource.getString(R.string.method_get_user_info), this)
            }
        } catch (e: JSONException) {
            ToastUtil.show(context, e.message)
            e.printStackTrace()
        } catch (e: PackageManager.NameNotFoundException) {
            ToastUtil.show(context, e.message)
            e.printStackTrace()
        }
        // Only a fully built parameter reaches the presenter. mPresenter is nullable, so the call
        // is skipped when no presenter is attached.
        if (param != null) {
            mPresenter?.getUserInfo(param)
        }
    }

    /** 更新成功 */
    override fun updateSuccess() {
        ToastUtil.showShor("修改成功")
        finish()
    }

    /**
     * The nick name, birthday, signature and invitation-code fields are skipped when absent from
     * the layout. The true-name lookup uses !!, so a layout without that field throws here.
     */
    override fun setUserInfo(userinfo: Userinfo) {
        (findViewById<View>(R.id.user_nick_name_tv) as EditText?)?.setText(userinfo.nick_name)
        (findViewById<View>(R.id.user_birthday_tv) as TextView?)?.text = userinfo.birth
        (findViewById<View>(R.id.person_sign_et) as EditText?)?.setText(userinfo.remark)//个人签名
        findViewById<EditText>(R.id.true_name_tv)!!.setText(userinfo.true_name)
        (findViewById<View>(R.id.user_invitationcode) as TextView?)?.text = userinfo.invitation_code
    }

    /**
     * Registers this activity as the click listener for back, birthday and submit. onViewClick
     * then dispatches on the view id.
     */
    override fun addListener() {
        findViewById<View>(R.id.as_iv_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.user_birthday_tv)!!.setOnClickListener(this)
        findViewById<View>(R.id.person_sign_submit_btn)!!.setOnClickListener(this)

        (findViewById<View>(R.id.person_sign_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The length is checked without trimming, so the submit button is enabled whenever the
            // signature holds at least one character. For example, typing a single space enables
            // it, and clearing the field disables it.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    (findViewById<View>(R.id.person_sign_submit_btn) as Button).isEnabled = true
                } else {
                    (findViewById<View>(R.id.person_sign_submit_btn) as Button).isEnabled = false
                }
            }
        })
    }

    override fun onViewClick(view: View) {
        when (view.id) {
            com.cymeto.loudibus.R.id.as_iv_back -> finish()
            com.cymeto.loudibus.R.id.person_sign_submit_btn -> {
                // checkUserInput has already shown a toast for the first blank field, so a failed
                // check just returns.
                if (!checkUserInput()) return
                val userSignContent = (findViewById<View>(R.id.person_sign_et) as EditText).text.toString().trim()
                val nickName = (findViewById<View>(R.id.user_nick_name_tv) as EditText).text.toString().trim()
                val userBirthdaystr = (findViewById<View>(R.id.user_birthday_tv) as TextView).text.toString().trim()
                val trueNamestring = (findViewById<View>(R.id.true_name_tv) as EditText).text.toString().trim()
                // Values go in the order signature, nickname, birthday, true name. The signature
                // is not validated here; only the button state from the text watcher gates it.
                mPresenter?.updateSign(userSignContent, nickName,userBirthdaystr,trueNamestring)
            }
            com.cymeto.loudibus.R.id.user_birthday_tv -> {
                // A new picker is built and shown on every tap.
                initTimePicker()
            }
        }
    }

    /**
     * Checks nickname, then birthday, then true name, stopping at the first one that is empty
     * after trimming and toasting for it. A field holding only spaces counts as empty. The
     * signature is not checked.
     */
    fun checkUserInput(): Boolean {
        val user_name = (findViewById<View>(R.id.user_nick_name_tv)
                as EditText).text.toString()
        if (TextUtils.isEmpty(user_name.trim())) {
            ToastUtil.showShor("用户名不能为空")
            return false
        }
        val user_birthdaystr = (findViewById<View>(R.id.user_birthday_tv)
                as TextView).text.toString()
        if (TextUtils.isEmpty(user_birthdaystr.trim())) {
            ToastUtil.showShor("请选择您的出生日期")
            return false
        }
        val true_name = findViewById<EditText>(R.id.true_name_tv)!!.text.toString()
        if (TextUtils.isEmpty(true_name.trim())) {
            ToastUtil.showShor("别名不能为空")
            return false
        }
        return true
    }

    /**
     * The picker offers only year, month and day. On selection, the date is formatted, everything
     * after the first space is dropped, and any double quotes are removed before the result goes
     * into the birthday field. For example, a value formatted as yyyy/MM/dd HH:mm keeps only its
     * yyyy/MM/dd part.
     */
    private fun initTimePicker() {
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            run {
                var time = getTime(date)
                var timeStr = ""
                // The format pattern always contains a space, so the split keeps the date part.
                if (time.contains(" ")) {
                    timeStr = time.split(" ")[0]
                } else {
                    timeStr = time
                }

                if (timeStr.contains("\"")) {
                    timeStr = timeStr.replace("\"", "")
                }
                (findViewById<View>(R.id.user_birthday_tv)
                        as TextView).text = timeStr
            }
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日

                .build()

        pvTime.show()
    }

    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // No locale or time zone is passed, so the device defaults apply.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
        return format.format(date)
    }
}
