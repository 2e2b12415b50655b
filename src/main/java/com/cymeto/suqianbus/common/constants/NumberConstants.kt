/*
 * Holds shared integer values on a companion object, read without an instance; each is a var, so a
 * reassignment anywhere changes what every later reader gets.
 */
package com.cymeto.suqianbus.common.constants

class NumberConstants {
    companion object StaticParams {
        /**
         * 静态参数
         */
        var NUMBER_CONSTANTS_12 = 12

        var NUMBER_CONSTANTS_13 = 13

        var NUMBER_CONSTANTS_11 = 11

        var NUMBER_CONSTANTS_10 = 10

        var NUMBER_CONSTANTS_9 = 9

        var NUMBER_CONSTANTS_8 = 8

        var NUMBER_CONSTANTS_7 = 7

        var NUMBER_CONSTANTS_60 = 60

        var NUMBER_CONSTANTS_6 = 6

        var NUMBER_CONSTANTS_5 = 5

        var NUMBER_CONSTANTS_4 = 4

        var NUMBER_CONSTANTS_3 = 3

        var NUMBER_CONSTANTS_2 = 2

        var NUMBER_CONSTANTS_1 = 1

        var NUMBER_CONSTANTS_100 = 100

        var NUMBER_CONSTANTS_1000 = 1000

        var NUMBER_CONSTANTS_5000 = 5000

        var NUMBER_CONSTANTS_10000 = 10000

        var NUMBER_CONSTANTS_20000 = 20000

        /**
         * Five hours in milliseconds: 60 * 60 * 1000 * 5 = 18,000,000, which fits in Int.
         */
        var NUMBER_CONSTANTS_FIVE_HOUT = 60 * 60 * 1000 * 5

        /**
         * Two minutes in milliseconds: 60 * 2 * 1000 = 120,000.
         */
        var TIME_2_MINUTE = 60 * 2 * 1000

        var TIME_1_MINUTE = 60 * 1000
    }

}
