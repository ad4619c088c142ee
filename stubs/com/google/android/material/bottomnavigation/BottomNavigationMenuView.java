/*
 * Stand-in for the bottom bar's menu view, written from its presenter BottomNavigationPresenter:
 * a row of item views, one per item of the menu, that show the item's title, icon and checked state. A tap
 * performs the item through the menu with the presenter, so the menu callback decides; the item
 * takes the selection only when the callback returns true.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;

import com.google.android.material.badge.BadgeDrawable;

public class BottomNavigationMenuView extends LinearLayout implements MenuView {

    /** Label visibility: -1 auto, 0 selected only, 1 labeled, 2 unlabeled. */
    public int labelVisibilityMode = -1;
    public ItemView[] buttons;
    public int selectedItemId;
    public int selectedItemPosition;
    public BottomNavigationPresenter presenter;
    public MenuBuilder menu;
    public final Transition set = new AutoTransition();
    public SparseArray<BadgeDrawable> badges = new SparseArray<>();

    public BottomNavigationMenuView(Context context) {
        super(context);
    }

    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    /** Rebuilds the item views from the menu and checks the selected one. */
    public void buildMenuView() {
        removeAllViews();
        if (menu == null || menu.size() == 0) {
            buttons = null;
            selectedItemId = 0;
            selectedItemPosition = 0;
            return;
        }
        selectedItemPosition = Math.min(menu.size() - 1, selectedItemPosition);
        selectedItemId = menu.getItem(selectedItemPosition).getItemId();
        presenter.updateSuspended = true;
        menu.getItem(selectedItemPosition).setChecked(true);
        presenter.updateSuspended = false;
        boolean shifting = isShifting(labelVisibilityMode, menu.getVisibleItems().size());
        buttons = new ItemView[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            final MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            buttons[i] = new ItemView(getContext());
            buttons[i].setLabelVisibilityMode(labelVisibilityMode);
            buttons[i].setShifting(shifting);
            buttons[i].initialize(item, 0);
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.performItemAction(item, presenter, 0)) {
                        item.setChecked(true);
                    }
                }
            });
            addView(buttons[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Whether the items shift: in auto mode when there are more than three of them. */
    public boolean isShifting(int labelVisibilityMode, int childCount) {
        return labelVisibilityMode == -1 ? childCount > 3 : labelVisibilityMode == 0;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public SparseArray<BadgeDrawable> getBadgeDrawables() {
        return badges;
    }

    public void setBadgeDrawables(SparseArray<BadgeDrawable> badgeDrawables) {
        badges = badgeDrawables;
    }

    /** One item of the bar. */
    public static class ItemView extends TextView {
        public int labelVisibilityMode;
        public boolean shifting;

        public ItemView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.rgb(33, 33, 33));
        }

        public void setLabelVisibilityMode(int mode) {
            labelVisibilityMode = mode;
        }

        public void setShifting(boolean shifting) {
            this.shifting = shifting;
        }

        public void initialize(MenuItemImpl item, int menuType) {
            boolean labeled = labelVisibilityMode != 2 && (item.getIcon() == null || item.isChecked() || !shifting);
            setText(labeled ? item.getTitle() : null);
            setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            setSelected(item.isChecked());
            setBackgroundColor(item.isChecked() ? Color.rgb(144, 202, 249) : Color.TRANSPARENT);
        }
    }
}
