/*
 * A bare CommonResult subtype with no added members, so only the code and message apply.
 */
package com.example.loveamall.bean;

public class Result extends CommonResult {
}
