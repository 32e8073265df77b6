/*
 * Declares no members of its own; it carries only the inherited result code and message.
 */
package com.example.loveamall.bean;

public class RegisterResult extends CommonResult {
}
