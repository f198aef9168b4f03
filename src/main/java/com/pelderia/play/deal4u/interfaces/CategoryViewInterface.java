/*
 * Callback that reports the position of a clicked category.
 */
package com.pelderia.play.deal4u.interfaces;

public interface CategoryViewInterface {
    void onCategoryClick(int position);
}
