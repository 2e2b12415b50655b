/*
 * Dialog with two image buttons for binding an account or a real name. Each button dismisses the
 * dialog and forwards the click to an optional listener, which is read at click time. Listeners
 * set after construction therefore still take effect.
 */
package com.cymeto.suqianbus.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.cymeto.suqianbus.R

class RealNameCardRequestDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, R.style.dialog_novel) {
    var bindAccountListener: View.OnClickListener? = null
    var bindRealNameListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.dialog_real_name_card_request)

        //绑定账号
        findViewById<ImageView>(R.id.binding_account_btn)!!.setOnClickListener {
            // Here the dialog is dismissed before the listener runs, while the real-name button
            // runs its listener first.
            dismiss()
            bindAccountListener?.onClick(it)
        }

        //绑定实名
        findViewById<ImageView>(R.id.binding_real_name_btn)!!.setOnClickListener {
            bindRealNameListener?.onClick(it)
            dismiss()
        }

    }

    fun setOnBindAccountListener(listener: View.OnClickListener?) {
        bindAccountListener = listener
    }

    fun setOnBindRealNameListener(listener: View.OnClickListener?) {
        bindRealNameListener = listener
    }
}
