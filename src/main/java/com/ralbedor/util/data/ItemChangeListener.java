package com.ralbedor.util.data;

/**
 * 列表中某一项的变化（参数为项的位置）
 */
public interface ItemChangeListener {

	/**
	 * key is the item's position in the list.
	 */
	void onItemAdded(int key);

	void onItemChanged(int key);
}
