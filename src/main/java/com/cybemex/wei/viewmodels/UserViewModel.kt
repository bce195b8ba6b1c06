/*
 * Backs the user profile screen: fetching the profile, uploading a picture and saving edited
 * fields. Each method runs one apiService call through suspendResult and reports through its own
 * LiveData. Fetched data goes to userInfoLiveData, the upload response goes to upLoadPicLiveData,
 * and a save is flagged with true in modifyUserInfo. The avatar reaches modifyUserInfo as a plain
 * string, separate from the upload call.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.UploadImageBean
import com.cybemex.wei.bean.UserInfoBean
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.FileUtils
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UserViewModel : BaseViewModel() {
    //用户数据
    val userInfoLiveData = MutableLiveData<UserInfoBean>()

    //修改用户数据
    val modifyUserInfo = MutableLiveData<Boolean>()

    //图片上传响应
    val upLoadPicLiveData = MutableLiveData<UploadImageBean>()

    //获取用户数据
    fun getUserInfo() {
        suspendResult({ HttpManage.apiService.getUserInfo() }) {
            userInfoLiveData.value = it.data!!
        }
    }

    fun uploadPic(file: File) {
        suspendResult({
            // Compression is tried first; if it throws an Exception, the original file is uploaded
            // unchanged, so a compression error does not stop the upload.
            val compressedFile =  try {
                FileUtils.compressFile(file.path)
            } catch (e: Exception) {
                file
            } //压缩图片
            val body = compressedFile.asRequestBody()
            // The part is named "file" and carries the compressed file's name as its file name.
            val part = MultipartBody.Part.createFormData("file", compressedFile.name, body)
            HttpManage.apiService.upload(part)
        }) {
            upLoadPicLiveData.value = it.data!!
        }
    }

    //修改用户数据
    fun modifyUserInfo(
        avatar: String,
        realName: String,
        nickname: String,
        email: String,
        sex: String,
        city_id: String
    ) {
        // The map is built from the arguments before the request starts, so all six fields are
        // sent, blank ones included.
        val map = hashMapOf<String, String>(
            "avatar" to avatar,
            "realname" to realName,
            "nickname" to nickname,
            "email" to email,
            "sex" to if (sex == "男") "1" else if (sex == "女") "2" else "0",
            "city_id" to city_id
        )
        suspendResult({
            HttpManage.apiService.modifyUserInfo(map)
        }) {
            modifyUserInfo.value = true
        }
    }
}
