/* Stand-in that turns the bottom bar's badges into their saved states and back. */
package com.google.android.material.badge;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.material.internal.ParcelableSparseArray;

public class BadgeUtils {

    public static ParcelableSparseArray createParcelableBadgeStates(SparseArray<BadgeDrawable> badges) {
        ParcelableSparseArray states = new ParcelableSparseArray();
        for (int i = 0; i < badges.size(); i++) {
            Bundle state = new Bundle();
            // Only the number is saved, in a Bundle; the Material library saves each badge's full
            // SavedState.
            state.putInt("number", badges.valueAt(i).number);
            states.put(badges.keyAt(i), state);
        }
        return states;
    }

    public static SparseArray<BadgeDrawable> createBadgeDrawablesFromSavedStates(Context context, ParcelableSparseArray states) {
        SparseArray<BadgeDrawable> badges = new SparseArray<>();
        for (int i = 0; i < states.size(); i++) {
            badges.put(states.keyAt(i), new BadgeDrawable(((Bundle) states.valueAt(i)).getInt("number")));
        }
        return badges;
    }
}
