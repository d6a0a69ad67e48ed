/*
 * Callback the drawer adapter calls with the clicked row's adapter position.
 */
package com.telvifen.parent;

public interface NavigationItemListener {
    void onItemClick(int position);
}
