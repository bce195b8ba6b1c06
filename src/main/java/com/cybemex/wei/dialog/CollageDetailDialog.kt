/*
 * Shows one team's group-buy details: avatar, organiser nickname, remaining places and a
 * countdown. Confirming closes the dialog and passes the same Teams back through callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.customview.MyCountTextView
import com.cybemex.wei.utils.GlideTools

class CollageDetailDialog(
    private val bean: Teams,
    private val callBack: (Teams) -> Unit
) : Dialog(ActivityUtils.getTopActivity(),R.style.custom_dialog2) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_collage_detail)

        val icon = bean.avatar
        val ivUserPhoto =  findViewById<ImageView>(R.id.ivUserPhoto)
        GlideTools.setCircleImage(icon, ivUserPhoto)

        findViewById<TextView>(R.id.tvTipTitle).text = "参与${bean.nickname}的拼团"
        findViewById<TextView>(R.id.tvDetailDesc).text = "仅剩${bean.diff_num}个名额，"
        // The countdown view starts from the team's end_seconds with an empty prefix text.
        findViewById<MyCountTextView>(R.id.tvEndTime).setMyText("",bean.end_seconds)

        findViewById<TextView>(R.id.tvConfirmJoin).setOnClickListener {
            // The dialog closes before callBack runs, so any UI the callback opens is not covered
            // by this dialog.
            dismiss()
            callBack(bean)
        }
    }

}
