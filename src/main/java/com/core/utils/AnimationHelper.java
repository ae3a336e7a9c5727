/*
 * Maps an animation type number to four resource ids. Type 2 reads the second array. Type 0, a
 * negative type, a type past the end or a null entry yields four zeros.
 */
package com.core.utils;

/**
 * Fragment切换动画: 由动画类型得到{进入, 退出, 返回进入, 返回退出}四个动画资源id
 */
public class AnimationHelper {

	/**
	 * 没有动画
	 */
	private static final int ANIMATION_NONE = 0;

	private final int[][] animations;

	/**
	 * @param animations 下标为动画类型(从1开始)的资源数组,每项为{enter, exit, popEnter, popExit}
	 */
	public AnimationHelper(int[]... animations) {
		this.animations = animations == null ? new int[0][] : animations;
	}

	public int[] getFragmentAnimationResArray(int type) {
		if (type <= ANIMATION_NONE || type > animations.length || animations[type - 1] == null) {
			return new int[] { 0, 0, 0, 0 };
		}
		int[] res = animations[type - 1];
		// Returns a copy, so callers cannot change the stored array; an entry shorter than four
		// throws ArrayIndexOutOfBoundsException.
		return new int[] { res[0], res[1], res[2], res[3] };
	}
}
