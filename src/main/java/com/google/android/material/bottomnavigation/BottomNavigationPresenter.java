package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.transition.TransitionManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.internal.ParcelableSparseArray;

/**
 * Keeps the item views of menuView in step with the menu, and saves and restores the selected item
 * and its badges.
 */
public class BottomNavigationPresenter implements MenuPresenter {

    public int id;
    public MenuBuilder menu;
    public BottomNavigationMenuView menuView;
    // Set while the item views are refreshed so that their updates are not handled here.
    public boolean updateSuspended = false;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // The menu view reads the menu from its own menu field, so both must point to the same menu.
        this.menu = menu;
        this.menuView.menu = this.menu;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Item updates made in the loop below can call back here, so they are ignored while
        // updateSuspended is set.
        if (this.updateSuspended) {
            return;
        }
        if (cleared) {
            this.menuView.buildMenuView();
            return;
        }
        MenuBuilder menuBar = menuView.menu;
        // There is nothing to refresh until both the menu and the item views exist.
        if (menuBar == null || menuView.buttons == null) {
            return;
        }
        int menuSize = menuBar.size();
        // Item views are matched to menu items by position, so a change in item count needs the
        // full rebuild in buildMenuView() instead.
        if (menuSize != menuView.buttons.length) {
            menuView.buildMenuView();
            return;
        }
        int oldSelectedItemId = menuView.selectedItemId;
        // If several items are checked, the last one becomes the selection.
        for (int i = 0; i < menuSize; i++) {
            MenuItem item = menuView.menu.getItem(i);
            if (item.isChecked()) {
                menuView.selectedItemId = item.getItemId();
                menuView.selectedItemPosition = i;
            }
        }
        // This runs only when the selected id actually changed.
        if (oldSelectedItemId != menuView.selectedItemId) {
            TransitionManager.beginDelayedTransition(menuView, menuView.set);
        }
        // One shifting value, from the label mode and the count of the menu's visible items, applies to every item.
        boolean shifting = menuView.isShifting(menuView.labelVisibilityMode, menuView.menu.getVisibleItems().size());
        for (int i2 = 0; i2 < menuSize; i2++) {
            // updateSuspended stays raised only around each single item update.
            menuView.presenter.updateSuspended = true;
            menuView.buttons[i2].setLabelVisibilityMode(menuView.labelVisibilityMode);
            menuView.buttons[i2].setShifting(shifting);
            menuView.buttons[i2].initialize((MenuItemImpl) menuView.menu.getItem(i2), 0);
            menuView.presenter.updateSuspended = false;
        }
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        return this.menuView;
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the selected id and the badge drawables are saved, and onRestoreInstanceState reads back these same two
        // fields.
        SavedState savedState = new SavedState();
        savedState.selectedItemId = this.menuView.getSelectedItemId();
        savedState.badgeSavedStates = BadgeUtils.createParcelableBadgeStates(this.menuView.getBadgeDrawables());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            int newSelectedId = ((SavedState) state).selectedItemId;
            int menuSize = menuView.menu.size();
            int i = 0;
            while (true) {
                // If no item has the saved id, the current selection is left unchanged.
                if (i >= menuSize) {
                    break;
                }
                MenuItem item = menuView.menu.getItem(i);
                if (newSelectedId == item.getItemId()) {
                    menuView.selectedItemId = newSelectedId;
                    menuView.selectedItemPosition = i;
                    item.setChecked(true);
                    break;
                }
                i++;
            }
            SparseArray<BadgeDrawable> badgeDrawables = BadgeUtils.createBadgeDrawablesFromSavedStates(this.menuView.getContext(), ((SavedState) state).badgeSavedStates);
            this.menuView.setBadgeDrawables(badgeDrawables);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    public static class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public ParcelableSparseArray badgeSavedStates;
        public int selectedItemId;

        public SavedState() {
        }

        /**
         * This reads in the same order that writeToParcel writes: the int first, then the
         * parcelable.
         */
        public SavedState(Parcel in) {
            this.selectedItemId = in.readInt();
            this.badgeSavedStates = in.readParcelable(SavedState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.selectedItemId);
            out.writeParcelable(this.badgeSavedStates, 0);
        }
    }
}
