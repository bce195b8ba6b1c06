/*
 * Shows the signed-in user's profile for editing, with a new avatar picked from the camera or the
 * album and then cropped. initView asks the view model for the profile, and the userInfoLiveData
 * observer fills the form and city_id. The avatar flow chains the picture dialog, a camera or
 * album launcher, and the crop launcher, and a cropped result is stored in uri. Save uploads that
 * picture first, and the upload observer then calls saveInfo with the returned url. When the save
 * succeeds, a toast is shown and an EventBus event is posted.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.UserInfoBean
import com.cybemex.wei.customview.CropImage
import com.cybemex.wei.customview.CropImageResult
import com.cybemex.wei.dialog.CityChoiceDialog
import com.cybemex.wei.dialog.PictureChoiceDialog
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.UserViewModel
import java.io.File
import kotlinx.android.synthetic.main.activity_user_info.*
import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseActivity<UserViewModel>() {
    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    /**
     * Assigned just before the camera is launched and read again in the camera callback, so it
     * must hold the same file the camera wrote into.
     */
    lateinit var file: File

    lateinit var pictureChoiceDialog: PictureChoiceDialog

    var uri: Uri? = null

    var userInfoBean: UserInfoBean? = null

    /**
     * Starts empty, is filled from the loaded profile, is overwritten by the city picker, and is
     * sent by saveInfo.
     */
    var city_id: String = ""

    /**
     * TakePicture writes into the Uri passed at launch and reports true on success; the photo is
     * then sent to crop with a 1 by 1 ratio.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
        if (result == true) {
            val uri = UriUtils.file2Uri(file)
            cropLauncher.launch(CropImageResult(uri, 1, 1))
        }
    }

    /**
     * A null result means the user picked nothing, so the crop step is skipped.
     */
    private val albumLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { result ->
        if (result != null) {
            cropLauncher.launch(CropImageResult(result, 1, 1))
        }
    }

    private val cropLauncher = registerForActivityResult(CropImage()) { result ->
        if (result != null) {
            // The cropped Uri is kept only when it is shown; Save then uploads it instead of
            // reusing the old avatar.
            //未裁剪时路径以 .null 结尾，此时不显示图片
            if (!result.path!!.endsWith(".null") && UriUtils.uri2File(result).exists()) {
                uri = result
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().circleCrop())
                    .load(UriUtils.uri2File(this.uri))
                    .into(ivUserPhoto)
            }
        }
    }

    override fun initLayout() = R.layout.activity_user_info

    override fun initView() {
        addToolBar(getString(R.string.user_info))
        SpanUtils.with(tvNameTitle)
            .append("*").setForegroundColor(getColor(R.color.FF5555))
            .append(getString(R.string.user_name))
            .create()

        pictureChoiceDialog = PictureChoiceDialog({
            //相机
            file = FileUtils.createFile()
            cameraLauncher.launch(UriUtils.file2Uri(file))
        }, {
            //相册
            albumLauncher.launch(arrayOf("image/*"))
        })

        // Only starts the request; the form is filled later by the userInfoLiveData observer.
        viewModel.getUserInfo()
    }

    override fun initViewModel() {
        viewModel.userInfoLiveData.observe(this) {
            userInfoBean = it
            //头像
            GlideTools.setCircleImage(it.avatar, ivUserPhoto)

            //手机号
            etPhone.setText(it.mobile)
            //姓名
            etName.setText(it.realname)
            //昵称
            etNickName.setText(it.nickname)
            //邮箱
            etEmail.setText(it.email)
            //性别
            tvSex.text = it.getSexText()
            //城市
            tvCity.text = it.city_text
            //城市代码
            city_id = it.city_id
        }

        // This is the second step of Save when a new avatar was chosen: the uploaded picture's url
        // becomes the avatar sent with the profile.
        viewModel.upLoadPicLiveData.observe(this) {
            saveInfo(it.url)
        }

        // Posting MODIFY_INFO lets other EventBus subscribers reload user data.
        viewModel.modifyUserInfo.observe(this) {
            CwToastUtils.showShort("用户信息保存成功")
            EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.MODIFY_INFO))
        }
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(llUserPhoto) {
            //响应头像点击事件
            pictureChoiceDialog.show()
        }

        ClickUtils.applySingleDebouncing(llSex) {
            //性别选择
            val list = mutableListOf("男", "女", "保密")
            // The chosen label is shown as is, and saveInfo later sends that text as the sex
            // value.
            SimplePickView(list, "性别选择") {
                tvSex.text = it
            }
        }

        ClickUtils.applySingleDebouncing(llCity) {
            //城市选择
            CityChoiceDialog.showCityExcludeArea { province, city ->
                tvCity.text = city.name
                // Only the city's code is kept for saving; the province argument is unused.
                city_id = city.code
            }
        }

        ClickUtils.applySingleDebouncing(tvSave) {
            //保存数据
            if (uri != null) {
                val file = UriUtils.uri2File(uri)
                viewModel.uploadPic(file)
            } else {
                // If the profile has not loaded yet, an empty avatar string is sent.
                saveInfo(userInfoBean?.avatar ?: "")
            }
        }
    }

    private fun saveInfo(avatar: String) {
        //姓名
        val name = etName.text.toString()
        //昵称
        val nickName = etNickName.text.toString()
        //邮箱
        val email = etEmail.text.toString()
        //性别
        val sex = tvSex.text.toString()
        // Field values are passed unchecked, so an empty name or email reaches the view model as
        // an empty string.
        viewModel.modifyUserInfo(avatar, name, nickName, email, sex, city_id)
    }


}
