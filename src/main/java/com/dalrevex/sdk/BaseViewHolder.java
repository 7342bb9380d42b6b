/*
 * Caches child-view lookups in a SparseArray stored as the parent view's tag, so repeated get
 * calls for an id skip findViewById.
 */
package com.dalrevex.sdk;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder{
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The cast assumes the tag is unset or is this cache; any other tag object throws
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null result is stored, but it still reads as missing, so the next call searches again.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
