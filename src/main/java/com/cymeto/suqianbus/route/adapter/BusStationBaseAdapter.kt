/*
 * Binds the steps of one bus transfer scheme to list rows: the first row is the rider's start, the
 * last row is the destination, and the rows between are walking legs or bus rides. convert picks
 * the row type from the adapter position and the step's flags. It then fills either the walk
 * layout or the bus layout and hides the other. Bus rows get an ArrowClick listener that switches
 * the row between a stop count with a down arrow and the full list of passed stops. The expanded
 * state is kept on the SchemeBusStep item through its isArrowExpend flag.
 */
package com.cymeto.suqianbus.route.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.route.utils.SchemeBusStep

/**
 * @Description: 公交换乘适配器
 */
class BusStationBaseAdapter(layoutResId: Int, schemeBusSteps: List<SchemeBusStep>) :
    BaseQuickAdapter<SchemeBusStep, BaseViewHolder>(layoutResId, schemeBusSteps) {

    override fun convert(holder: BaseViewHolder, item: SchemeBusStep?) {
        val title = holder.getView<TextView>(R.id.ibd_tv_title)
        val ibdLlBus = holder.getView<LinearLayout>(R.id.ibd_ll_bus)
        val ibdLLWalk = holder.getView<LinearLayout>(R.id.ibd_ll_walk)
        val ibdIvImg = holder.getView<ImageView>(R.id.ibd_iv_img)

        val ibdTvOn = holder.getView<TextView>(R.id.ibd_tv_on)
        val lineName = holder.getView<TextView>(R.id.ibd_tv_line)
        val destination = holder.getView<TextView>(R.id.ibd_tv_destination)
        val ibdTvOff = holder.getView<TextView>(R.id.ibd_tv_off)
        val tvExpand = holder.getView<TextView>(R.id.ibd_tv_expand)
        // Position is checked before step content. A list of one row therefore shows only the
        // start row, and the step data of the first and last rows is never read.
        when {
            //起点
            holder.adapterPosition == 0 -> {
                holder.getView<View>(R.id.ibd_ll_bus).visibility = View.GONE
                holder.getView<View>(R.id.ibd_ll_walk).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.ibd_iv_img)
                    .setImageResource(R.mipmap.icon_route_start)
                // The start and end rows show fixed titles rather than anything taken from the
                // item.
                title?.text = "我的位置"
                title?.textSize = 14f
                title?.setTextColor(mContext.resources.getColor(R.color.text_dark))
                title?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            //终点
            holder.adapterPosition == mData.size - 1 -> {
                ibdLlBus?.visibility = View.GONE
                ibdLLWalk?.visibility = View.VISIBLE
                ibdIvImg?.setImageResource(R.mipmap.icon_route_end)
                title?.text = "目的地"
                title?.textSize = 14f
                title?.setTextColor(mContext.resources.getColor(R.color.text_dark))
                title?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            else -> {
                // A walk row may have no bus line, so the first bus line is read only if there is
                // one; the bus branch below runs only when there is.
                val busLineItem = item!!.busLines.getOrNull(0)
                // A walk leg is drawn only if it has a walk part with a positive distance.
                // Otherwise the step falls through to the bus check.
                if (item.isWalk && item.walk != null && item.walk.distance > 0) {
                    ibdLlBus?.visibility = View.GONE
                    ibdLLWalk?.visibility = View.VISIBLE
                    ibdIvImg?.setImageResource(R.mipmap.icon_route_walk)
                    // The distance is cut to whole metres, not rounded, e.g. 123.9 becomes
                    // "步行123米".
                    title?.text = "步行" + item.walk.distance.toInt() + "米"
                } else if (item.isBus && item.busLines.size > 0) {
                    //公交
                    ibdLlBus?.visibility = View.VISIBLE
                    ibdLLWalk?.visibility = View.GONE
                    // The line name is expected in the form "name(start--end)" for the two text
                    // splits below.
                    val line = busLineItem!!.busLineName
                    ibdTvOn?.text = busLineItem.departureBusStation.busStationName
                    var endLine = ""
                    lineName?.run {
                        // Keeps the text before the first "(", e.g. "3路(A--B)" gives "3路"; a name
                        // without "(" is kept whole.
                        endLine = line.substringBefore("(")
                        text = endLine
                    }
                    destination?.run {
                        // Takes the text after the first "--" up to, but not including, the final
                        // character. For example, "3路(A--B)" gives "B", shown as "开往-B".
                        endLine = line.substring(line.indexOf("--") + 2, line.length - 1)
                        text = "开往-$endLine"
                    }

                    val drawable =
                        mContext.resources.getDrawable(R.mipmap.icon_route_down)
                    // A compound drawable needs bounds before it can be drawn; here it uses its
                    // own minimum size.
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    tvExpand?.setCompoundDrawables(
                        drawable, null, null, null
                    )

                    tvExpand?.tag = holder.adapterPosition
                    // The count adds one to passStationNum, e.g. a passStationNum of 5 shows "6站".
                    tvExpand?.text = "${item.busLines[0].passStationNum + 1}站  "
                    // A new listener is made on each bind and holds this holder and item, so a
                    // click acts on the step the row currently shows.
                    tvExpand?.setOnClickListener(ArrowClick(holder, item))
                    ibdTvOff?.text = busLineItem.arrivalBusStation.busStationName

                }
            }
        }
    }

    /**
     * Switches a bus row's expand view between the collapsed stop count and the list of passed
     * stops, storing which one is shown on the item.
     */
    private inner class ArrowClick(private val mHolder: BaseViewHolder, private var mItem: SchemeBusStep?) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Clicks on rows whose step is not a bus ride do nothing.
            if (mItem!!.isBus) {
                if (mItem?.isArrowExpend == false) {
                    mItem?.isArrowExpend = true
                    // The text starts with a line break, then puts each passed stop name on its
                    // own line.
                    val stringBuffer = StringBuffer("\n")
                    for (busStationItem in mItem!!.busLines[0]
                        .passStations) {
                        stringBuffer.append(busStationItem.busStationName + "\n")
                    }
                    // The arrow is removed while the stop list is shown.
                    mHolder.getView<TextView>(R.id.ibd_tv_expand)
                        .setCompoundDrawables(
                            null, null,
                            null, null
                        )
                    mHolder.getView<TextView>(R.id.ibd_tv_expand).text = stringBuffer.toString()
                } else {
                    // Collapsing rebuilds the same arrow and count text that convert sets, so both
                    // paths show the row alike.
                    mItem?.isArrowExpend = false
                    val drawable =
                        mContext.resources.getDrawable(R.mipmap.icon_route_down)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    mHolder.getView<TextView>(R.id.ibd_tv_expand)
                        .setCompoundDrawables(
                            drawable, null, null,
                            null
                        )
                    mHolder.getView<TextView>(R.id.ibd_tv_expand)
                        .text = "${mItem!!.busLines[0]
                        .passStationNum + 1}站  "
                }
            }
        }
    }
}
