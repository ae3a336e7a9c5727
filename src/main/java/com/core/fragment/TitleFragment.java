package com.core.fragment;

/**
 * 每一个标题栏的Fragment都要继承这个类,BaseActivity据此区分标题与内容的Fragment
 */
public abstract class TitleFragment extends BaseFragment {

}
