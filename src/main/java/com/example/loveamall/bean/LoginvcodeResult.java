/*
 * Adds nothing to CommonResult, so only the inherited code and message are available.
 */
package com.example.loveamall.bean;

public class LoginvcodeResult extends CommonResult {
}
