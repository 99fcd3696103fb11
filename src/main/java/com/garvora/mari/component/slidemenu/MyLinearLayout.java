/*
 * Reports a leftward drag across this LinearLayout to a listener. dispatchTouchEvent saves the x
 * of each touch-down and, on each move, compares how far the finger has gone left with the
 * sliding_width dimension; at or past it, onMoved is called and the move is consumed.
 */
package com.garvora.mari.component.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.garvora.mari.R;

public class MyLinearLayout extends LinearLayout {
	private float beginX = 0;
	private OnMovedListener onMovedLister = null;
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLinearLayout(Context context) {
		super(context);
	}
	public void setOnMovedLister(OnMovedListener onMovedLister) {
		this.onMovedLister = onMovedLister;
	}
	public interface OnMovedListener{
		void onMoved();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// beginX is reset only on touch-down, so every later move past the threshold calls
			// onMoved again and is withheld from the children; setOnMovedLister must have been
			// called before such a move.
			if (beginX - ev.getX() >= getResources().getDimensionPixelSize(R.dimen.sliding_width)) {
				onMovedLister.onMoved();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
