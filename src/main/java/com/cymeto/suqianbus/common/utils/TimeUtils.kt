/*
 * Parses a yyyy/MM/dd HH:mm string in the default time zone into epoch milliseconds, returning 0
 * when parsing throws, so 0 also signals failure.
 */
package com.cymeto.suqianbus.common.utils

import java.text.SimpleDateFormat

class TimeUtils {

    companion object{


        /**
         * 获取日期格式字符串对应的时间戳
         */
        fun getTimeStemFromString(dateText : String) : Long {
            var timeStamp = 0L;
            try {
                var simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm");
              var   date = simpleDateFormat.parse(dateText);


                timeStamp = date.time;


            }catch (e :Exception){
            }
            return  timeStamp;

        }
    }
}
