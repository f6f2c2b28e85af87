package com.zalvalin.adapter;

/**
 * Gives each pager page an icon resource id, along with the page count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    public int getIconResId(int index);

    /**
     * Get the number of pages in the adapter.
     */
    public int getCount();
}
