/*
 * Stand-in for the bottom navigation bar, written from the project's callers (BottomNavigationPresenter and
 * BottomNavigationMenuCallback,
 * MainActivity, the layouts): a FrameLayout that builds its menu from app:menu and shows it in
 * the menu view BottomNavigationMenuView, with its presenter and its callback.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * Builds a MenuBuilder from the app:menu attribute, makes each item exclusively checkable while
 * presenter updates are suspended, then refreshes the menu view once through the presenter linked
 * to it.
 */
public class BottomNavigationView extends FrameLayout {

    /** Told of the item chosen in the bar. */
    public interface OnNavigationItemSelectedListener {
    }

    /** Told of a tap on the item that is already selected. */
    public interface OnNavigationItemReselectedListener {
        void onNavigationItemReselected(MenuItem item);
    }

    public OnNavigationItemSelectedListener selectedListener;
    public OnNavigationItemReselectedListener reselectedListener;
    public final MenuBuilder menu;
    public final BottomNavigationMenuView menuView;
    public final BottomNavigationPresenter presenter = new BottomNavigationPresenter();

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuBuilder(context);
        menuView = new BottomNavigationMenuView(context);
        menuView.presenter = presenter;
        presenter.menuView = menuView;
        presenter.id = 1;
        menu.addMenuPresenter(presenter);
        menu.setCallback(new BottomNavigationMenuCallback(this));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            presenter.updateSuspended = true;
            new SupportMenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setCheckable(true);
                ((MenuItemImpl) menu.getItem(i)).setExclusiveCheckable(true);
            }
            presenter.updateSuspended = false;
            presenter.updateMenuView(true);
        }
    }

    /**
     * The listener interface in this stub declares no method, unlike Material's, which declares
     * onNavigationItemSelected returning a boolean, so nothing here can call it.
     */
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        selectedListener = listener;
    }

    public int getSelectedItemId() {
        return menuView.getSelectedItemId();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        menu.savePresenterStates(state);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(getClass().getClassLoader());
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        menu.restorePresenterStates(bundle);
    }
}
