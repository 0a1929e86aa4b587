package com.norvivex.huamuoa.adapter

/**
 * Generic interface for listening to item clicks.
 */
interface OnItemClickListener<T> {
  /**
   * Called when an item is clicked.
   */
  fun onItemClick(item: T)
}
