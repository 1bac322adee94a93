package com.belrarel.app.tiXian

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.qianlai.miaotao.R
import com.belrarel.app.GyqApplication
import com.belrarel.app.GyqRequest
import com.belrarel.app.MustLoginActivity
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.ViewIds
import com.belrarel.app.data.TiXianData
import com.belrarel.app.user.UserManager
import com.jalrera.library.DataField
import com.jalrera.library.json.JsonVoid
import com.jalrera.library.util.ActivityLauncher

class TiXianActivity : MustLoginActivity() {

    @DataField
    var withdrawData: TiXianData? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ti_xian)
        initViews()
        loadData()
    }

    private fun initViews() {
        val submit = findViewById<Button>(ViewIds.Ids.submit)
        submit.isActivated = false
        findViewById<ImageView>(ViewIds.Ids.foreground_home).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.Ids.foreground_right).setOnClickListener { TiXianDetailActivity.startActivity(this@TiXianActivity) }
        findViewById<Button>(ViewIds.Ids.submit).setOnClickListener { submitWithdraw() }
        findViewById<EditText>(ViewIds.Ids.etUser).addTextChangedListener(TextChangeWatcher())
        findViewById<EditText>(ViewIds.Ids.etName).addTextChangedListener(TextChangeWatcher())
        findViewById<EditText>(ViewIds.Ids.etInputAmount).addTextChangedListener(TextChangeWatcher())
        findViewById<TextView>(ViewIds.Ids.tvTixianAll).setOnClickListener {
            if (withdrawData == null) {
                return@setOnClickListener
            }
            val et = findViewById<EditText>(ViewIds.Ids.etInputAmount)
            et.setText(withdrawData?.Balance)
            updateSubmitState()
        }
    }

    private fun loadData() {
        if (taskStarter == null) {
            return
        }
        val request = GyqRequest("account", "asset")
        val params = request.params
        params.put("AtView", "UserWithdraw")
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<TiXianData>() {

            override fun onMessage(data: TiXianData?, message: String?) {
                if (data == null) {
                    return
                }
                bindData(data)
            }

            override fun onSuccess(tiXianData: TiXianData?) {
                onMessage(tiXianData, null)
            }
        })

    }

    private fun bindData(tiXianData: TiXianData?) {
        if (tiXianData == null) {
            return
        }
        withdrawData = tiXianData
        (findViewById(ViewIds.Ids.tvBalance) as TextView).text = tiXianData.Balance
        (findViewById(ViewIds.Ids.tvWithdrawnAmount) as TextView).text = tiXianData.WithdrawnAmount
        (findViewById(ViewIds.Ids.tvAuditingAmount) as TextView).text = tiXianData.AuditingAmount

        val accountData = UserManager.getAlipayAccount()
        if (accountData != null) {
            (findViewById(ViewIds.Ids.etUser) as EditText).setText(accountData.Account)
            (findViewById(ViewIds.Ids.etName) as EditText).setText(accountData.TrueName)
        }
    }

    inner class TextChangeWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateSubmitState()
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    fun updateSubmitState() {
        val account = findViewById<EditText>(ViewIds.Ids.etUser)
        if (TextUtils.isEmpty(account.text)) {
            val submit = findViewById<Button>(ViewIds.Ids.submit)
            submit.isActivated = false
            return
        }


        val trueName = findViewById<EditText>(ViewIds.Ids.etName)
        if (TextUtils.isEmpty(trueName.text)) {
            val submit = findViewById<Button>(ViewIds.Ids.submit)
            submit.isActivated = false
            return
        }


        val money = findViewById<EditText>(ViewIds.Ids.etInputAmount)
        if (TextUtils.isEmpty(money.text)) {
            val submit = findViewById<Button>(ViewIds.Ids.submit)
            submit.isActivated = false
            return
        }
        val submit = findViewById<Button>(ViewIds.Ids.submit)
        submit.isActivated = true

    }

    fun submitWithdraw() {
        if (!findViewById<Button>(ViewIds.Ids.submit).isActivated) {
            return
        }
        if (taskStarter == null) {
            return
        }
        val request = GyqRequest("withdrawal", "application")
        val params = request.params
        params.put("Account", findViewById<EditText>(ViewIds.Ids.etUser).text.toString())
        params.put("TrueName", findViewById<EditText>(ViewIds.Ids.etName).text.toString())

        params.put("Money", findViewById<EditText>(ViewIds.Ids.etInputAmount).text.toString())
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<JsonVoid>() {

            override fun onMessage(jv: JsonVoid?, message: String?) {
                Toast.makeText(GyqApplication.getInstance(), "提现申请已发起，正在审核中", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onSuccess(jv: JsonVoid?) {

            }
        })
    }

    companion object {

        fun start(context: Context) {
            ActivityLauncher.launch(context, TiXianActivity::class.java)
        }
    }
}
