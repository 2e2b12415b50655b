package com.cymeto.suqianbus.common.utils

import java.text.SimpleDateFormat

class TimeUtils {

    companion object{


        /**
         * 获取日期格式字符串对应的时间戳
         */
        fun getTimeStemFromString(timeStem : String) : Long {
            var timeSteml = 0L;
            try {
                var simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm");
              var   date = simpleDateFormat.parse(timeStem);


                timeSteml = date.time;


            }catch (e :Exception){
            }
            return  timeSteml;

        }
    }
}
