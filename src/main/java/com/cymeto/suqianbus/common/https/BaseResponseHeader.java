/*
 * Reply header with a result code string, a describle message and an int result. The two-argument
 * constructor sets only the code and the message. equals, hashCode and toString all ignore result.
 */
package com.cymeto.suqianbus.common.https;

import java.util.Objects;

/**
 * @desc:服务器端返回的头部信息
 */
public class BaseResponseHeader {

     String result_code;

     public BaseResponseHeader() {}

     /**
      * Has no accessor and is set by neither constructor, so it stays 0 unless code in this
      * package writes it.
      */
     int result;

     String describle;

     public BaseResponseHeader(String result_code, String describle) {
          this.result_code = result_code;
          this.describle = describle;
     }

     public String getResult_code() {
          return result_code;
     }

     public void setResult_code(String result_code) {
          this.result_code = result_code;
     }

     public String getDescrible() {
          return describle;
     }

     public void setDescrible(String describle) {
          this.describle = describle;
     }

     @Override
     public String toString() {
          return "BaseResponseHeader{" +
                  "result_code='" + result_code + '\'' +
                  ", describle='" + describle + '\'' +
                  '}';
     }

     @Override
     public boolean equals(Object o) {
          if (this == o) return true;
          // Uses an exact class match, so subclass instances never equal this type.
          if (o == null || getClass() != o.getClass()) return false;
          BaseResponseHeader that = (BaseResponseHeader) o;
          // Headers that differ only in result compare as equal.
          return Objects.equals(result_code, that.result_code) &&
                  Objects.equals(describle, that.describle);
     }

     @Override
     public int hashCode() {
          return Objects.hash(result_code, describle);
     }
}
