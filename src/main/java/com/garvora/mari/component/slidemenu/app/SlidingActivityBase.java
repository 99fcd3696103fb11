/*
 * Declares what a sliding-menu activity offers: setting the view shown behind the content,
 * reaching its SlidingMenu, enabling action-bar sliding, and showing or toggling between the
 * content and the menus.
 */
package com.garvora.mari.component.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.garvora.mari.component.slidemenu.SlidingMenu;

/**
 * The basic interface for a sliding activity.<Br>
 * 
 */
public interface SlidingActivityBase {

    void setBehindContentView(int id);
    void setBehindContentView(View v);
    void setBehindContentView(View v, ViewGroup.LayoutParams params);
    SlidingMenu getSlidingMenu();
    void setSlidingActionBarEnabled(boolean enabled);
    void showContent();
    void showMenu();
    void showSecondaryMenu();
    void toggle();
}
