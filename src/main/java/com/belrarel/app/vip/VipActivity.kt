/*
 * Shows the membership page: a header with the current user's avatar, nickname and tier graphics,
 * plus a panel of three upgrade-progress cells. onCreate draws the header from the locally stored
 * user type first, then requests equityCenter. The response's userType is written back to
 * UserManager, the header is redrawn with it, and the progress cells are filled. The invite
 * button's action reads UserManager's type at click time, so it follows the latest stored value.
 */
package com.belrarel.app.vip

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.liulishuo.magicprogresswidget.MagicProgressCircle
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.GyqRequest
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.dialog.MyDaoShiDialogFragment
import com.belrarel.app.share.SharePosterActivity
import com.belrarel.app.user.UserManager
import com.belrarel.app.user.UserManager.UserType.COMMON
import com.belrarel.app.user.UserManager.UserType.OPERATOR
import com.belrarel.app.user.UserManager.UserType.PARTNER
import com.belrarel.app.util.AppUtils
import com.belrarel.app.vip.data.VipData
import com.jalrera.library.glide4_7_1.GlideImageLoader
import com.jalrera.library.util.ActivityLauncher
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : GyqActivity() {

    companion object {
        fun start(context: Context) {
            ActivityLauncher.start(context, VipActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)

        setupClickListeners()
        // Drawn before the request so the header shows the cached tier at once; renderVipData
        // calls it again after the server type is stored.
        refreshUserInfo()

        requestVipData()
    }

    private fun setupClickListeners() {
        foreground_home.setOnClickListener { finish() }
        // COMMON users get the dialog with the customer-service contact; PARTNER and OPERATOR open
        // the poster share screen; any other type does nothing.
        imgInvite.setOnClickListener {
            when (UserManager.getUserType()) {
                COMMON -> {
                    MyDaoShiDialogFragment.show(
                        this,
                        null,
                        UserManager.getCustomerService()
                    )
                }
                PARTNER -> {
                    SharePosterActivity.start(this)
                }
                OPERATOR -> {
                    SharePosterActivity.start(this)
                }
                else -> {

                }
            }
        }
    }

    private fun requestVipData() {
        // Without a task starter no request is sent, and the page keeps the header drawn by
        // refreshUserInfo.
        if (taskStarter == null) {
            return
        }

        val request = GyqRequest("Account", "equityCenter")
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<VipData>() {
            override fun onSuccess(data: VipData?) {

            }

            // A null body is ignored, leaving the progress cells as laid out.
            override fun onMessage(data: VipData?, message: String?) {
                if (data == null) {
                    return
                }
                renderVipData(data)
            }
        })

    }

    private fun renderVipData(data: VipData?) {
        if (data == null){
            return
        }

        // Stored before refreshUserInfo so that the redraw and later invite clicks use the
        // server's type.
        UserManager.setUserType(data.userType)

        refreshUserInfo()

        // Each child of llProcess must contain progress, progressText and desc views. Only indices
        // 0 to 2 are filled, so extra children stay untouched and fewer children just leave cells
        // unset.
        for (index in 0 until llProcess.childCount) {
            val llCell = llProcess.getChildAt(index)
            val progress: MagicProgressCircle = llCell.findViewById(R.id.progress)
            val progressText: TextView = llCell.findViewById(R.id.progressText)
            val desc: TextView = llCell.findViewById(R.id.desc)
            when (index) {
                0 -> {
                    // Ratios arrive as percentages and are converted to float before dividing, so
                    // an inviteRatio of 45 sets the circle to 0.45. progressText shows achieved
                    // over required, so effectInvite 3 and inviteNum 10 give "3/10".
                    progress.setPercent(data.inviteRatio.toFloat() / 100)
                    progressText.text = "${data.effectInvite}/${data.inviteNum}"
                    desc.text = "有效直接\n下线${data.inviteNum}人"
                }
                1 -> {
                    progress.setPercent(data.groupRatio.toFloat() / 100)
                    progressText.text = "${data.effectGroup}/${data.groupNum}"
                    desc.text = "有效微信群${data.groupNum}个"
                }
                2 -> {
                    progress.setPercent((data.commissionRatio).toFloat() / 100)
                    // The commission cell shows only the earned amount, with a currency sign; the
                    // required amount goes into the description instead.
                    progressText.text = "￥${data.effectCommission}"
                    desc.text = "30天内结算佣\n金大于${data.needsCommission}元"
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    fun refreshUserInfo() {
        // With no stored user nothing is redrawn, including the tier views and the name.
        val user = UserManager.getCurrentUser() ?: return
        GlideImageLoader.with(this)
            .load(user.Avatar)
            .apply(AppUtils.buildImageOptions().placeholder(R.drawable.leftbar_img_user))
            .into(imgMyIcon)

        // COMMON shows only the upgrade button; PARTNER shows the title, progress and description
        // panels with the invite button; OPERATOR hides the panels and the invite button. A type
        // outside these three leaves every view as it was.
        when(UserManager.getUserType()){
            COMMON->{
                imgLevel.setBackgroundResource(R.drawable.mine_user)
                imgLevelProcess.setBackgroundResource(R.drawable.img_member_1)
                imgInvite.setBackgroundResource(R.drawable.button_upgrade)
                tvVipTitle.visibility = View.GONE
                layoutVipProcess.visibility = View.GONE
                layoutVipDesc.visibility = View.GONE
                imgInvite.visibility = View.VISIBLE
            }
            PARTNER->{
                imgLevel.setBackgroundResource(R.drawable.mine_partner)
                imgLevelProcess.setBackgroundResource(R.drawable.img_partner_2)
                imgInvite.setBackgroundResource(R.drawable.button_invitation)
                tvVipTitle.text = "运营商升级条件"
                tvVipTitle.visibility = View.VISIBLE
                layoutVipProcess.visibility = View.VISIBLE
                layoutVipDesc.visibility = View.VISIBLE
                imgInvite.visibility = View.VISIBLE
            }
            OPERATOR->{
                imgLevel.setBackgroundResource(R.drawable.mine_operator)
                imgLevelProcess.setBackgroundResource(R.drawable.img_operator_3)
                imgInvite.setBackgroundResource(R.drawable.button_invitation)
                tvVipTitle.text = "您已是最高级别运营商"
                tvVipTitle.visibility = View.VISIBLE
                layoutVipProcess.visibility = View.GONE
                layoutVipDesc.visibility = View.GONE
                imgInvite.visibility = View.GONE
            }
        }


        // The nickname is set after the tier views, and only when a current user exists.
        tvMyName.text = user.Nick
    }
}
