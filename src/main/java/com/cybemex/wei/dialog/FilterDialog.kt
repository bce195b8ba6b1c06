/*
 * Right-side, full-height filter panel that lists filter groups from a GoodsFilterBean, lets the
 * user toggle child options, and returns a price range plus the selected options as JSON. The
 * first page lists groups through FilterPartOneAdapter. Tapping a group stores its index in
 * clickPos, copies its children into currentData and switches to a second page that lists them
 * with FilterAllAdapter. Confirming that page writes currentData back into the group before
 * returning to the first page. Selection state lives in each FilterChild's isSelect1 flag, which
 * reset, the second page and getFilterJson all read or write.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.FilterAllAdapter
import com.cybemex.wei.adapter.FilterPartOneAdapter
import com.cybemex.wei.bean.FilterChild
import com.cybemex.wei.bean.GoodsFilterBean
import com.cybemex.wei.bean.TypeKey
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * callBack receives the start price text, the end price text and the selected-options JSON, in
 * that order. A null filterBean gives an empty group list, and reset and the JSON then see no
 * children.
 */
class FilterDialog(private val filterBean: GoodsFilterBean?, private val callBack: (String, String, String) -> Unit) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog_full_screen) {

    /**
     * Created lazily on first use in initView. Its click lambda fills and shows the second page
     * for the tapped group.
     */
    private val filterPartOneAdapter by lazy {
        FilterPartOneAdapter(filterBean?.filter_data ?: ArrayList()) { pos, bean, selectChild ->
            clickPos = pos
            showSecondPart()
            findViewById<View>(R.id.iclPartTwo).findViewById<TextView>(R.id.tvPageTitle).setText(bean.name)
            // currentData is its own list but holds the same FilterChild objects, so toggles made
            // on the second page change those objects directly. Clearing the group's children
            // later leaves currentData intact.
            currentData.clear()
            currentData.addAll(bean.children)
            // A new adapter is made on each tap, so the second page is always bound to the freshly
            // filled currentData.
            val allAdapter = FilterAllAdapter(currentData)
            findViewById<View>(R.id.iclPartTwo).findViewById<RecyclerView>(R.id.recyclerViewContent)
                .setAdapter(allAdapter)
            allAdapter.setOnItemClickListener { adapter, view, position ->
                allAdapter.getItem(position).isSelect1 = !allAdapter.getItem(position).isSelect1
                allAdapter.notifyDataSetChanged()

            }

        }
    }
    /**
     * Index into filter_data that tvOkAll writes back to. It stays 0 until a group is tapped.
     */
    internal var clickPos = 0
    internal var currentData = mutableListOf<FilterChild>()

    init {
        setContentView(R.layout.dialog_for_filter)
        window?.setGravity(Gravity.RIGHT)
        window?.setWindowAnimations(R.style.dialog_right_animation)
        // Width is the screen width minus 50dp, e.g. 1080px at 3x density gives 1080 - 150 =
        // 930px; height is the full screen.
        window?.setLayout((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50f)), ScreenUtils.getAppScreenHeight())
        initView()
    }

    /**
     * Copies isSelect1 from each selectChild entry onto every data entry with the same key, then
     * returns the same mutated list. If keys repeat in selectChild, the last match wins.
     */
    private fun convert(data: List<FilterChild>, selectChild: List<FilterChild>): List<FilterChild> {
        data.forEach {
            selectChild.forEach { select ->
                if (it.key == select.key) {
                    it.isSelect1 = select.isSelect1
                }
            }
        }
        return data
    }

    private fun initView() {
        // The dialog is full-screen, so top padding of the status-bar height keeps content below
        // the status bar.
        findViewById<LinearLayout>(R.id.llP).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        findViewById<View>(R.id.iclPartOne).findViewById<RecyclerView>(R.id.recyclerViewSorts).setLayoutManager(
            LinearLayoutManager(context)
        )

        findViewById<View>(R.id.iclPartOne).findViewById<RecyclerView>(R.id.recyclerViewSorts).addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(context.getColor(R.color.transparent))
                dividerHeight(SizeUtils.dp2px(10f))
                isDrawLastLowAfter(true)
            })
        findViewById<View>(R.id.iclPartOne).findViewById<RecyclerView>(R.id.recyclerViewSorts)
            .setAdapter(filterPartOneAdapter)
        // Shown when filter_data is empty or filterBean is null.
        filterPartOneAdapter.setEmptyView(R.layout.empty_view_common)


        findViewById<View>(R.id.iclPartTwo).findViewById<RecyclerView>(R.id.recyclerViewContent).setLayoutManager(
            LinearLayoutManager(context)
        )
        findViewById<View>(R.id.iclPartTwo).findViewById<RecyclerView>(R.id.recyclerViewContent).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(0)
            })

        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            // Clears every child flag in all groups and empties both price fields; callBack is not
            // invoked and the dialog stays open.
            filterBean?.filter_data?.forEach {
                it.children.forEach {
                    it.isSelect1 = false
                }
            }
            filterPartOneAdapter.notifyDataSetChanged()
            findViewById<EditText>(R.id.etPriceStart).setText("")
            findViewById<EditText>(R.id.etPriceEnd).setText("")
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // Prices are passed as raw text and may be empty strings.
            callBack.invoke(
                findViewById<EditText>(R.id.etPriceStart).text.toString(),
                findViewById<EditText>(R.id.etPriceEnd).text.toString(),
                getFilterJson()
            )
            dismiss()
        }
        findViewById<TextView>(R.id.tvOkAll).setOnClickListener {
            hideSecondPart()
            // Swaps the group's children for the second page's list. With a null filterBean
            // nothing is written.
            filterBean?.filter_data?.get(clickPos)?.children?.clear()
            filterBean?.filter_data?.get(clickPos)?.children?.addAll(currentData)
            filterPartOneAdapter.notifyDataSetChanged()
        }
        // Cancel only swaps pages back, and toggles already applied to the shared FilterChild
        // objects remain.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            hideSecondPart()
        }

        findViewById<View>(R.id.iclPartTwo).findViewById<View>(R.id.iclAll)
            .findViewById<FrameLayout>(R.id.flBack)
            .setOnClickListener {
                hideSecondPart()
            }
    }

    /**
     * Hides the first page and its bottom bar together. hideSecondPart reverses both steps.
     */
    internal fun showSecondPart() {
        findViewById<View>(R.id.iclPartOne).setVisibility(View.GONE)
        findViewById<View>(R.id.iclPartTwo).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.llFirstBottom).setVisibility(View.GONE)
    }

    private fun hideSecondPart() {
        findViewById<View>(R.id.iclPartOne).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.iclPartTwo).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.llFirstBottom).setVisibility(View.VISIBLE)
    }

    /**
     * Builds one TypeKey per selected child, with type turned to a string, across all groups in
     * order, and serializes the list as a JSON array. With nothing selected, the result is an
     * empty array.
     */
    private fun getFilterJson(): String {
        val mutableList: MutableList<TypeKey> = mutableListOf()
        filterBean?.filter_data?.forEach {
            it.children.forEach { filterChild ->
                if (filterChild.isSelect1) {
                    mutableList.add(TypeKey(filterChild.type.toString(), filterChild.key))
                }
            }
        }
        return GsonUtils.toJson(mutableList)
    }
}
