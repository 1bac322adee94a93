/*
 * Shows the message settings screen, where the home image closes it and the invite image opens the
 * share poster screen; other code opens it through the companion start method.
 */
package com.belrarel.app.setting

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.share.SharePosterActivity
import com.jalrera.library.util.ActivityLauncher

class MessageSettingActivity : GyqActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting)
        // Listeners are attached after setContentView, since findViewById needs the inflated
        // layout.
        initListeners()

    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.foreground_home).setOnClickListener { finish() }
        //点击打开推广页面
        findViewById<ImageView>(R.id.imgInvite).setOnClickListener { SharePosterActivity.start(this@MessageSettingActivity)}
    }

    companion object {
        fun start(context: Context) {
            ActivityLauncher.start(context, MessageSettingActivity::class.java)
        }
    }
}
