/*
 * Drives a withdrawal form. On creation it wires the views, then requests the account asset data
 * with AtView set to UserWithdraw and binds the returned balances, plus any stored Alipay account,
 * into the fields. Every edit in the account, name or amount field re-runs updateSubmitState,
 * which marks the submit button activated only when all three fields are non-empty. submitWithdraw
 * uses that activated flag as its gate and posts the three field texts as Account, TrueName and
 * Money. On the handler's onMessage it shows a toast and finishes. withdrawData is set only by
 * bindData, and the withdraw-all link copies its balance into the amount field.
 */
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
import com.belrarel.app.data.TiXianData
import com.belrarel.app.user.UserManager
import com.jalrera.library.DataField
import com.jalrera.library.json.JsonVoid
import com.jalrera.library.util.ActivityLauncher

class TiXianActivity : MustLoginActivity() {

    /**
     * Stays null until bindData runs, so the withdraw-all link does nothing before the asset
     * request returns.
     */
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
        val submit = findViewById<Button>(R.id.submit)
        // Submit starts inactive. isActivated, not isEnabled, is the flag submitWithdraw checks,
        // so the button still receives clicks, but they return early.
        submit.isActivated = false
        findViewById<ImageView>(R.id.foreground_home).setOnClickListener { finish() }
        findViewById<TextView>(R.id.foreground_right).setOnClickListener { TiXianDetailActivity.startActivity(this@TiXianActivity) }
        findViewById<Button>(R.id.submit).setOnClickListener { submitWithdraw() }
        // Each field gets its own watcher instance, and every keystroke in any of them
        // re-evaluates the submit state.
        findViewById<EditText>(R.id.etUser).addTextChangedListener(TextChangeWatcher())
        findViewById<EditText>(R.id.etName).addTextChangedListener(TextChangeWatcher())
        findViewById<EditText>(R.id.etInputAmount).addTextChangedListener(TextChangeWatcher())
        findViewById<TextView>(R.id.tvTixianAll).setOnClickListener {
            if (withdrawData == null) {
                return@setOnClickListener
            }
            // Copies the balance text unchanged into the amount field. setText already fires the
            // amount watcher, and the explicit call below repeats the same check.
            findViewById<EditText>(R.id.etInputAmount).setText(withdrawData?.Balance)
            updateSubmitState()
        }
    }

    private fun loadData() {
        // Without a task starter no request is made, and the screen keeps its empty fields.
        if (taskStarter == null) {
            return
        }
        val request = GyqRequest("account", "asset")
        request.params.put("AtView", "UserWithdraw")
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<TiXianData>() {

            override fun onMessage(data: TiXianData?, message: String?) {
                // A null payload is ignored, leaving the views and withdrawData untouched.
                if (data == null) {
                    return
                }
                bindData(data)
            }

            override fun onSuccess(tiXianData: TiXianData?) {
                // Success is routed through onMessage so both paths share the same null check and
                // binding.
                onMessage(tiXianData, null)
            }
        })

    }

    private fun bindData(tiXianData: TiXianData?) {
        if (tiXianData == null) {
            return
        }
        withdrawData = tiXianData
        findViewById<TextView>(R.id.tvBalance).text = tiXianData.Balance
        findViewById<TextView>(R.id.tvWithdrawnAmount).text = tiXianData.WithdrawnAmount
        findViewById<TextView>(R.id.tvAuditingAmount).text = tiXianData.AuditingAmount

        // Prefills the payee fields from the stored Alipay account when one exists. These setText
        // calls also trigger the watchers, so the button becomes active as soon as an amount is
        // entered.
        val accountData = UserManager.getAlipayAccount()
        if (accountData != null) {
            findViewById<EditText>(R.id.etUser).setText(accountData.Account)
            findViewById<EditText>(R.id.etName).setText(accountData.TrueName)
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

    /**
     * Checks account, name and amount in that order and deactivates the button at the first empty
     * one. For example, with account and name filled but amount blank, the button stays inactive.
     * Only emptiness is tested, so any non-empty amount, such as 0, activates it.
     */
    fun updateSubmitState() {
        val account = findViewById<EditText>(R.id.etUser)
        if (TextUtils.isEmpty(account.text)) {
            val submit = findViewById<Button>(R.id.submit)
            submit.isActivated = false
            return
        }


        val trueName = findViewById<EditText>(R.id.etName)
        if (TextUtils.isEmpty(trueName.text)) {
            val submit = findViewById<Button>(R.id.submit)
            submit.isActivated = false
            return
        }


        val money = findViewById<EditText>(R.id.etInputAmount)
        if (TextUtils.isEmpty(money.text)) {
            val submit = findViewById<Button>(R.id.submit)
            submit.isActivated = false
            return
        }
        val submit = findViewById<Button>(R.id.submit)
        submit.isActivated = true

    }

    fun submitWithdraw() {
        // Taps while inactive are ignored, so this relies on updateSubmitState having run after
        // the last edit.
        if (!findViewById<Button>(R.id.submit).isActivated) {
            return
        }
        if (taskStarter == null) {
            return
        }
        val request = GyqRequest("withdrawal", "application")
        val params = request.params
        // Field texts are sent as typed, without trimming or numeric parsing.
        params.put("Account", findViewById<EditText>(R.id.etUser).text.toString())
        params.put("TrueName", findViewById<EditText>(R.id.etName).text.toString())

        params.put("Money", findViewById<EditText>(R.id.etInputAmount).text.toString())
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<JsonVoid>() {

            // Shows a fixed toast and closes the form. onSuccess below has no body, so all
            // completion handling lives here.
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
            ActivityLauncher.start(context, TiXianActivity::class.java)
        }
    }
}
