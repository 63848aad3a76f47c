/*
 * Maps numeric result codes to constants with a short English message, and turns a received code
 * back into its constant.
 */
package com.drarara.kit.type;

/**
 * 返回的枚举参数
 */
public enum ResultCode {
   /**
    * 请求成功
    */
   SUCCESS(0, "SUCCESS"),
   /**
    * UNKNOWN ERROR未知异常
    */
   UNKNOWN_ERROR(1, "Unknown Error"),

   /**
    * token超时
    */
   TOKEN_TIMEOUT(401, "cms token timeout"),
   /**
    * 404
    */
   NOT_FOUND(404, "Not Found"),
   /**
    * 内部错误
    */
   INTERNAL_SERVER_ERROR(500, "Internal Server Error"),

   /**
    *不支持
    */
   FILE_TYPE_EXCEPTION(501, "File Type Not Supported");

   private int code;

   private String value;

   ResultCode(int code, String value) {
      this.code = code;
      this.value = value;
   }

   public int getCode() {
      return code;
   }

   public String getValue() {
      return value;
   }

   /**
    * code 转object
    */
   public static ResultCode byCodeToObj(int code) {
      // Linear scan over the six constants; a code with no match, such as 403, falls back to
      // UNKNOWN_ERROR, the same constant that code 1 returns.
      for (ResultCode resultCode : ResultCode.values()) {
         if (resultCode.getCode() == code) {
            return resultCode;
         }
      }
      return UNKNOWN_ERROR;
   }
}
