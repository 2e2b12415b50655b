/*
 * Shows a list of buses, each with a selection mark. Tapping a row flips that bus's isSelect flag,
 * updates the mark and posts a SelectBusEvent carrying the item on the default EventBus, for both
 * selecting and deselecting.
 */
package com.cymeto.suqianbus.trip.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.common.event.SelectBusEvent
import com.cymeto.suqianbus.trip.bean.BusContent

import org.greenrobot.eventbus.EventBus

class BusListAdapter(layoutResId: Int, busList: List<BusContent>) :
    BaseQuickAdapter<BusContent, BaseViewHolder>(layoutResId, busList) {

    override fun convert(holder: BaseViewHolder, item: BusContent?) {
        holder.setText(R.id.bus_name_tv,item?.name)
        var busSelectImg = holder.getView<ImageView>(R.id.bus_select_img)
        // The mark follows the flag stored on the item, so a recycled row shows the right state
        // when it is bound again.
        busSelectImg.isSelected = item?.isSelect!!

        holder.itemView.setOnClickListener {
            if (item?.isSelect!!){
                item?.isSelect = false
            }else{
                item?.isSelect = true
            }
            busSelectImg.isSelected = item?.isSelect!!
            EventBus.getDefault().post(SelectBusEvent(item))
        }

    }
}
