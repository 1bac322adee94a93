/*
 * Shows a settings screen built from server data. Each time the screen resumes it requests the
 * "Setting"/"index" endpoint, and the reply's avatar, nickname and grouped items are drawn into
 * the layout. The item container is cleared before rows are added, so repeated resumes replace
 * rows instead of duplicating them. A row with one fixed title becomes a cache row wired to
 * AppUtils size loading and clearing, and every other row opens its Url through UrlRouter. The
 * logout button ends the user session and returns to the main screen's MY_FRAGMENT tab.
 */
package com.belrarel.app.setting

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.GyqRequest
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.UrlRouter
import com.belrarel.app.main.MainActivity
import com.belrarel.app.user.UserManager
import com.belrarel.app.util.AppUtils
import com.jalrera.library.glide4_7_1.GlideImageLoader
import com.jalrera.library.task.TaskKey
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.util.DisplayUtils
import com.jalrera.library.widget.RoundImageView

class SettingActivity : GyqActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener { view -> logout() }
    }

    /**
     * The same one-slot array is passed to both the cache-size load and the clear call in
     * renderSettings.
     */
    val requests: Array<TaskKey?> = arrayOfNulls(1)

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than onCreate refreshes the avatar, nickname and items on
        // every return to this screen.
        loadSettings()
    }

    private fun loadSettings() {
        // With no task starter the load is skipped, and the screen keeps whatever it last showed.
        val taskClient = taskStarter ?: return
        val request = GyqRequest("Setting", "index")
        taskClient.executeRequestWithCallback(request, object : ResponseErrorHandler<SettingData>() {
            override fun onMessage(data: SettingData?, message: String?) {
                if (data == null) return
                renderSettings(data)
            }

            override fun onSuccess(data: SettingData?) {
                // Success is routed through onMessage so both callbacks render the same way, and a
                // null payload renders nothing.
                onMessage(data, null)
            }

        })
    }

    private fun renderSettings(data: SettingData?) {
        if (data == null) return

        // avatar
        GlideImageLoader.with(this).load(data.Avatar)
                .apply(AppUtils.buildImageOptions().placeholder(R.drawable.leftbar_img_user))
                .into(findViewById<RoundImageView>(R.id.settingIcon))
        // nick
        findViewById<TextView>(R.id.tvNick).text = data.Nick

        // items
        findViewById<LinearLayout>(R.id.itemLayout).removeAllViews()
        // The index i restarts for each group, so the first row of every group gets a 10dp top
        // margin and later rows get 1dp. For example, groups [[A,B],[C]] give A 10dp, B 1dp and C
        // 10dp.
        for (group in data.List) {
            for (i in 0 until group.size) {
                val item = group[i]
                // Rows are chosen by exact title match, so only a row whose title equals this
                // literal gets the cache layout and behaviour.
                if (TextUtils.equals(item.Title, "清除缓存")) {
                    val cacheView = layoutInflater.inflate(R.layout.item_activity_setting_1, null)
                    val tvTitle = cacheView.findViewById<TextView>(R.id.tvTitle)
                    val tvCacheSize = cacheView.findViewById<TextView>(R.id.tv_cache_size)

                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    if (i == 0) {
                        params.setMargins(0, DisplayUtils.dpToPx(this, 10f), 0, 0)
                    } else {
                        params.setMargins(0, DisplayUtils.dpToPx(this, 1f), 0, 0)
                    }

                    cacheView.layoutParams = params
                    // The size is written into tvCacheSize, and clearing on click uses the same
                    // requests array and the same text view.
                    AppUtils.loadCacheSize(this, requests, tvCacheSize)
                    cacheView.setOnClickListener { AppUtils.clearCache(this@SettingActivity, requests, tvCacheSize) }
                    tvTitle.text = item.Title
                    findViewById<LinearLayout>(R.id.itemLayout).addView(cacheView)
                } else {
                    val view = layoutInflater.inflate(R.layout.item_activity_setting, null)
                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                    val tvSubtitle = view.findViewById<TextView>(R.id.tvSubtitle)
                    val imageView = view.findViewById<ImageView>(R.id.image)
                    val vRedDot = view.findViewById<View>(R.id.vRedDot)
                    tvTitle.text = item.Title
                    tvSubtitle.text = item.Subtitle
                    // The dot shows only when RedDot is exactly "1". Any other value, including
                    // null, hides it with GONE.
                    vRedDot.visibility = if (TextUtils.equals("1", item.RedDot)) View.VISIBLE else View.GONE

                    val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    if (i == 0) {
                        params.setMargins(0, DisplayUtils.dpToPx(this, 10f), 0, 0)
                    } else {
                        params.setMargins(0, DisplayUtils.dpToPx(this, 1f), 0, 0)
                    }
                    view.layoutParams = params
                    // INVISIBLE rather than GONE keeps the image's space, so rows without a Url
                    // keep the same layout.
                    imageView.visibility = if (TextUtils.isEmpty(item.Url)) View.INVISIBLE else View.VISIBLE
                    view.setOnClickListener {
                        // Only an update-check row with an empty Url shows the toast. That row
                        // with a Url, and rows of any other title even with an empty Url, all go
                        // to UrlRouter.open.
                        if (TextUtils.equals(item.Title, "检查更新") && TextUtils.isEmpty(item.Url)) {
                            Toast.makeText(this@SettingActivity, "当前已是最新版", Toast.LENGTH_SHORT).show()
                        } else {
                            UrlRouter.open(this@SettingActivity, item.Url)
                        }
                    }

                    findViewById<LinearLayout>(R.id.itemLayout).addView(view)
                }
            }
        }
    }

    private fun logout() {
        // The enabled flag is cleared before logout runs, and the main screen opens only after
        // both steps.
        UserManager.enabled = false
        UserManager.logout()
        MainActivity.startWithTab(this, MainActivity.Tab.MY_FRAGMENT)
    }

    companion object {
        private val HAVE_NEW_VERSION = "HaveNewVersion"

        fun start(context: Context) {
            ActivityLauncher.start(context, SettingActivity::class.java)
        }

    }
}
