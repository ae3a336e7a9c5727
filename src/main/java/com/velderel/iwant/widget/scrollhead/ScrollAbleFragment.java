/*
 * Abstract fragment base for screens acting as ScrollableHelper scrollable containers.
 */
package com.velderel.iwant.widget.scrollhead;

import android.support.v4.app.Fragment;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
  
}
