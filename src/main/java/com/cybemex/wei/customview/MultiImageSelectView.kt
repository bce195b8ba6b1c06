/*
 * Shows a grid of selected images, four per row, in which a trailing "NO_PICTURES" entry acts as
 * the add tile until the list reaches the adapter's maxCount. Tapping that tile opens
 * PictureChoiceDialog, whose two actions start either the camera launcher or the document picker.
 * Both launchers feed addFile, which swaps the tile for the new path and refreshes the grid.
 * Callers can preload paths with setImages and read back only the real entries with
 * getRealImageList.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.UriUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ImageAdapter
import com.cybemex.wei.bean.LocalImageBean
import com.cybemex.wei.dialog.PictureChoiceDialog
import com.cybemex.wei.utils.FileUtils
import java.io.File

class MultiImageSelectView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var uri: Uri? = null

    lateinit var pictureChoiceDialog: PictureChoiceDialog

    lateinit var file: File

    /**
     * 照相
     */
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>

    /**
     * 相册
     */
    private lateinit var albumLauncher: ActivityResultLauncher<Array<String>>

    /**
     * 收集的照片
     */
    private val picsList: MutableList<LocalImageBean> =
        mutableListOf(LocalImageBean("NO_PICTURES"))

    /**
     * Lazy, so the adapter is first built at its assignment in init, after pictureChoiceDialog
     * exists; the tile's click handler depends on that.
     */
    private val adapter by lazy {
        ImageAdapter(picsList) {
            pictureChoiceDialog.show()
        }
    }

    init {

        // Launchers are registered in the constructor, so the view must be created while the top
        // activity can still register them, before it is started.
        val activity = ActivityUtils.getTopActivity() as AppCompatActivity

        cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) {
            // TakePicture writes into the Uri made from file; null passed on means addFile reads
            // that same file's path.
            if (it == true) {
                addFile(null)
            }
        }

        albumLauncher = activity.registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) {
            // OpenDocument gives null when the user picks nothing, so only a real Uri is added.
            if (it != null) {
                addFile(it)
            }
        }

        inflate(context, R.layout.multi_image_select_view, this)

        pictureChoiceDialog = PictureChoiceDialog(
            {
                //照相
                file = FileUtils.createFile()
                cameraLauncher.launch(UriUtils.file2Uri(file))
            },
            {
                //选择相册
                albumLauncher.launch(arrayOf("image/*"))
            })

        findViewById<RecyclerView>(R.id.recyclerViewImageSelect).layoutManager =
            GridLayoutManager(context, 4)

        findViewById<RecyclerView>(R.id.recyclerViewImageSelect).adapter = adapter
    }

    /**
     *  添加到集合中
     */
    private fun addFile(uri: Uri?) {

        val path: String = when (uri) {
            null -> file.path
            else -> UriUtils.uri2File(uri).path
        }

        // The tile is matched by equality with a fresh instance. Example with maxCount 3: [A,
        // tile] becomes [A, B, tile], then [A, B, C] with no tile.
        if (picsList.contains(LocalImageBean("NO_PICTURES"))) {
            //含有这张照片说明没有达到max的数量，可以添加
            picsList.remove(LocalImageBean("NO_PICTURES"))
        }

        picsList.add(LocalImageBean(path))

        // The tile is added back unless the list holds exactly maxCount entries.
        if (picsList.size != adapter.maxCount) {
            picsList.add(LocalImageBean("NO_PICTURES"))
        }

        adapter.notifyDataSetChanged()
    }

    /**
     *  netImage ： 网络图片路径
     *  maxCount:最大数量
     *  isCanDelete : 是否可以删除
     */
    fun setImages(netImage: String, maxCount: Int, isCanDelete: Boolean = true) {
        adapter.maxCount = maxCount

        // Replaces everything, including images added earlier by the user.
        picsList.clear()

        picsList.add(LocalImageBean(netImage))

        if (picsList.size != adapter.maxCount) {
            picsList.add(LocalImageBean("NO_PICTURES"))
        }

        adapter.isCanDelete = isCanDelete

        adapter.notifyDataSetChanged()
    }

    fun setImages(netImage: List<String>, maxCount: Int, isCanDelete: Boolean = true) {
        adapter.maxCount = maxCount

        picsList.clear()

        picsList.addAll(netImage.map { LocalImageBean(it) })

        if (picsList.size != adapter.maxCount) {
            picsList.add(LocalImageBean("NO_PICTURES"))
        }

        adapter.isCanDelete = isCanDelete

        adapter.notifyDataSetChanged()
    }

    var maxImageCount: Int
        get() = adapter.maxCount
        /**
         * JvmName keeps the property accessors apart from the explicit setMaxImageCount and
         * getRealImageList methods.
         */
        @JvmName("setMaxImageCountProperty") set(maxCount) = setMaxImageCount(maxCount)

    val realImageList: List<LocalImageBean>
        @JvmName("getRealImageListProperty") get() = getRealImageList()

    /**
     * Only the limit changes; picsList keeps or lacks its tile until the next add or setImages.
     */
    fun setMaxImageCount(maxCount:Int) {
        adapter.maxCount = maxCount
        adapter.notifyDataSetChanged()
    }

    fun getRealImageList(): List<LocalImageBean> {
        // Returns a copy of the list without the add tile; the live list is left as it is.
        return picsList.filter { it != LocalImageBean("NO_PICTURES") }
    }

}
