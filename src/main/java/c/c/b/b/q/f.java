package c.c.b.b.q;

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

/**
 * Keeps the item views of e in step with the menu b_4, and saves and restores the selected item
 * and its badges.
 */
public class f implements MenuPresenter {

    public int e;
    public MenuBuilder b_4;
    public e c_4;
    // Set while the item views are refreshed so that their updates are not handled here.
    public boolean d = false;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // The menu view reads the menu from its own z field, so both must point to the same menu.
        this.b_4 = menu;
        this.c_4.z = this.b_4;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Item updates made in the loop below can call back here, so they are ignored while d is
        // set.
        if (this.d) {
            return;
        }
        if (cleared) {
            this.c_4.a();
            return;
        }
        e menuView2 = this.c_4;
        MenuBuilder menuBar = menuView2.z;
        // There is nothing to refresh until both the menu and the item views exist.
        if (menuBar == null || menuView2.l == null) {
            return;
        }
        int menuSize = menuBar.size();
        // Item views are matched to menu items by position, so a change in item count needs the
        // full rebuild in a() instead.
        if (menuSize != menuView2.l.length) {
            menuView2.a();
            return;
        }
        int oldSelectedItemId = menuView2.m;
        // If several items are checked, the last one becomes the selection.
        for (int i = 0; i < menuSize; i++) {
            MenuItem item = menuView2.z.getItem(i);
            if (item.isChecked()) {
                menuView2.m = item.getItemId();
                menuView2.n_2 = i;
            }
        }
        // This runs only when the selected id actually changed.
        if (oldSelectedItemId != menuView2.m) {
            TransitionManager.beginDelayedTransition(menuView2, menuView2.b_4);
        }
        // One shifting value, from the label mode and the count of z's visible items, applies to every item.
        boolean shifting = menuView2.d(menuView2.k, menuView2.z.getVisibleItems().size());
        for (int i2 = 0; i2 < menuSize; i2++) {
            // d stays raised only around each single item update.
            menuView2.y.d = true;
            menuView2.l[i2].setLabelVisibilityMode(menuView2.k);
            menuView2.l[i2].setShifting(shifting);
            menuView2.l[i2].e((MenuItemImpl) menuView2.z.getItem(i2), 0);
            menuView2.y.d = false;
        }
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        return this.c_4;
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
        return this.e;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the selected id and the badge drawables are saved, and onRestoreInstanceState reads back these same two
        // fields.
        a_2 savedState = new a_2();
        savedState.b = this.c_4.getSelectedItemId();
        savedState.c = c.c.b.b.o.b_2.b(this.c_4.getBadgeDrawables());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof a_2) {
            e menuView2 = this.c_4;
            int newSelectedId = ((a_2) state).b;
            int menuSize = menuView2.z.size();
            int i = 0;
            while (true) {
                // If no item has the saved id, the current selection is left unchanged.
                if (i >= menuSize) {
                    break;
                }
                MenuItem item = menuView2.z.getItem(i);
                if (newSelectedId == item.getItemId()) {
                    menuView2.m = newSelectedId;
                    menuView2.n_2 = i;
                    item.setChecked(true);
                    break;
                }
                i++;
            }
            SparseArray<c.c.b.b.o.a_2> badgeDrawables = c.c.b.b.o.b_2.a(this.c_4.getContext(), ((a_2) state).c);
            this.c_4.setBadgeDrawables(badgeDrawables);
        }
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    public static class a_2 implements Parcelable {
        public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
            @Override
            public a_2 createFromParcel(Parcel in) {
                return new a_2(in);
            }

            @Override
            public a_2[] newArray(int size) {
                return new a_2[size];
            }
        };
        public c.c.b.b.b0.g c;
        public int b;

        public a_2() {
        }

        /**
         * This reads in the same order that writeToParcel writes: the int first, then the
         * parcelable.
         */
        public a_2(Parcel in) {
            this.b = in.readInt();
            this.c = in.readParcelable(a_2.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.b);
            out.writeParcelable(this.c, 0);
        }
    }
}
