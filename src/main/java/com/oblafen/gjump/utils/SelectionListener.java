/*
 * Callback that receives the index of a selected item.
 */
package com.oblafen.gjump.utils;

public interface SelectionListener {
    void onItemSelected(int index);
}
