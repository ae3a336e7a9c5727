package com.velderel.iwant.widget.swipemenulistview;

/**
 * 定义SwipeMenu的类，给Item添加滑动出现的菜单
 *
 */
public interface SwipeMenuCreator {
	/**
	 * 创建菜单
	 * @param menu
	 */
    void create(SwipeMenu menu);
}
