/*
 * A callback that hands over the remark text entered for the item at a given list position.
 */
package com.example.loveamall.listener;

public interface RemarkListener {
    void saveRemark(int position, String remark);
}
