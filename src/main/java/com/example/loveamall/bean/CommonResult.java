/*
 * Base for the response types: every subclass inherits a result holding a code and a message as
 * strings, and both classes implement Serializable.
 */
package com.example.loveamall.bean;

import java.io.Serializable;

public class CommonResult implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
