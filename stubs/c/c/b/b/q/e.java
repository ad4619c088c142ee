/*
 * Stand-in for the bottom bar's menu view, written from its presenter c.c.b.b.q.f: a row of item
 * views, one per item of the menu z, that show the item's title, icon and checked state. A tap
 * performs the item through the menu with the presenter y, so the menu callback decides; the item
 * takes the selection only when the callback returns true.
 */
package c.c.b.b.q;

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

import c.c.b.b.o.a_2;

public class e extends LinearLayout implements MenuView {

    /** Label visibility: -1 auto, 0 selected only, 1 labeled, 2 unlabeled. */
    public int k = -1;
    public ItemView[] l;
    public int m;
    public int n_2;
    public f y;
    public MenuBuilder z;
    public final Transition b_4 = new AutoTransition();
    public SparseArray<a_2> badges = new SparseArray<>();

    public e(Context context) {
        super(context);
    }

    @Override
    public void initialize(MenuBuilder menu) {
        z = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    /** Rebuilds the item views from z and checks the selected one. */
    public void a() {
        removeAllViews();
        if (z == null || z.size() == 0) {
            l = null;
            m = 0;
            n_2 = 0;
            return;
        }
        n_2 = Math.min(z.size() - 1, n_2);
        m = z.getItem(n_2).getItemId();
        y.d = true;
        z.getItem(n_2).setChecked(true);
        y.d = false;
        boolean shifting = d(k, z.getVisibleItems().size());
        l = new ItemView[z.size()];
        for (int i = 0; i < z.size(); i++) {
            final MenuItemImpl item = (MenuItemImpl) z.getItem(i);
            l[i] = new ItemView(getContext());
            l[i].setLabelVisibilityMode(k);
            l[i].setShifting(shifting);
            l[i].e(item, 0);
            l[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (z.performItemAction(item, y, 0)) {
                        item.setChecked(true);
                    }
                }
            });
            addView(l[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Whether the items shift: in auto mode when there are more than three of them. */
    public boolean d(int labelVisibilityMode, int childCount) {
        return labelVisibilityMode == -1 ? childCount > 3 : labelVisibilityMode == 0;
    }

    public int getSelectedItemId() {
        return m;
    }

    public SparseArray<a_2> getBadgeDrawables() {
        return badges;
    }

    public void setBadgeDrawables(SparseArray<a_2> badgeDrawables) {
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

        public void e(MenuItemImpl item, int menuType) {
            boolean labeled = labelVisibilityMode != 2 && (item.getIcon() == null || item.isChecked() || !shifting);
            setText(labeled ? item.getTitle() : null);
            setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            setSelected(item.isChecked());
            setBackgroundColor(item.isChecked() ? Color.rgb(144, 202, 249) : Color.TRANSPARENT);
        }
    }
}
