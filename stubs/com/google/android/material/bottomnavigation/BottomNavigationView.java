/*
 * Stand-in for the bottom navigation bar, written from the project's callers (c.c.b.b.q.f and g,
 * MainActivity, the layouts): a FrameLayout that builds its menu from app:menu and shows it in
 * the menu view c.c.b.b.q.e, with f as the menu's presenter and g as its callback.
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

import c.c.b.b.q.e;
import c.c.b.b.q.f;
import c.c.b.b.q.g;

public class BottomNavigationView extends FrameLayout {

    /** Told of the item chosen in the bar. */
    public interface b_2 {
    }

    /** Told of a tap on the item that is already selected. */
    public interface a_2 {
        void a(MenuItem item);
    }

    public b_2 g;
    public a_2 h;
    public final MenuBuilder menu;
    public final e menuView;
    public final f presenter = new f();

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuBuilder(context);
        menuView = new e(context);
        menuView.y = presenter;
        presenter.c_4 = menuView;
        presenter.e = 1;
        menu.addMenuPresenter(presenter);
        menu.setCallback(new g(this));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            presenter.d = true;
            new SupportMenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setCheckable(true);
                ((MenuItemImpl) menu.getItem(i)).setExclusiveCheckable(true);
            }
            presenter.d = false;
            presenter.updateMenuView(true);
        }
    }

    public void setOnNavigationItemSelectedListener(b_2 listener) {
        g = listener;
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
