package com.belrarel.app.user

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.qianlai.miaotao.R
import com.belrarel.app.GyqRequest
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.VerifyCodeController
import com.jalrera.library.DataField
import com.jalrera.library.RootActivity
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.util.Utility
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 绑定手机号码页面.
 */
class BindPhoneActivity : RootActivity() {

    @DataField
    private val smsSending = BooleanArray(1)

    @DataField
    private var hasBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        if (intent != null) {
            if (intent.extras != null) {
                val extras = intent.extras
                hasBack = extras.getBoolean("hasBack")
            }
        }
        initViews()
    }

    private fun initViews() {
        foreground_home.visibility = if (hasBack) View.VISIBLE else View.INVISIBLE


        foreground_home.setOnClickListener { finish() }

        VerifyCodeController(
            etPhone,
            tvGetSms,
            taskStarter,
            "BindMobile",
            smsSending
        )

        etSmsCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 6) {
                    Utility.hideSoftInput(this@BindPhoneActivity, etPhone)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        btnBind.setOnClickListener(BindClickListener())
    }

    override fun onBackPressed() {
        if (hasBack) {
            super.onBackPressed()
        }
    }

    private inner class BindClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val phone = etPhone.text.toString().trim { it <= ' ' }
            if (phone.isEmpty()) {
                Toast.makeText(this@BindPhoneActivity,
                        R.string.phone_number_cannot_empty,
                        Toast.LENGTH_LONG)
                        .show()
                return
            }

            val code = etSmsCode.text.toString().trim { it <= ' ' }
            if (code.isEmpty()) {
                Toast.makeText(this@BindPhoneActivity, R.string.sms_code_cannot_empty,
                        Toast.LENGTH_LONG)
                        .show()
                return
            }

            val request = GyqRequest("account", "profile").apply {
                params.put("Username", phone)
                        .put("Captcha", code)
            }

            taskStarter.enqueueUrl(request.url, request.params, BindCallback())
        }

        private inner class BindCallback : ResponseErrorHandler<User>() {
            override fun onSuccess(user: User?) {

            }

            override fun onMessage(user: User?, message: String?) {
                if (user != null) {
                    UserManager.saveUser(user)

                    Utility.hideSoftInput(this@BindPhoneActivity, etPhone)
                    Utility.hideSoftInput(this@BindPhoneActivity, etSmsCode)

                    finish()
                }
            }
        }
    }

    companion object {

        fun start(context: Context, hasBack: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("hasBack", hasBack)
            ActivityLauncher.launchWithExtras(context, BindPhoneActivity::class.java, bundle)
        }

        /**
         * 需要返回的情况.
         */
        fun startWithBack(context: Context) {
            start(context, true)
        }
    }
}
