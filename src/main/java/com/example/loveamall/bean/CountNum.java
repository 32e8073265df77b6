/*
 * Declares no fields or methods, so its instances carry no data at all.
 */
package com.example.loveamall.bean;

public class CountNum {
}
