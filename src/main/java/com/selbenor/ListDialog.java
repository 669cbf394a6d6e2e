/*
 * Shows a list of choices in a dialog and reports the tapped row's index and item to a listener
 * before closing. Lists and arrays are wrapped in an ArrayAdapter that displays each item's
 * toString in the item_simple_text row layout.
 */
package com.selbenor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends BaseDialog<ListDialog> {

    private ListView listView;

    public ListDialog(Context context) {
        super(context);
        listView = findView(R.id.ld_choices);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choice;
    }

    /**
     * Sets both the click handler and the adapter, replacing any set earlier; the listener may be
     * null.
     */
    public <T> ListDialog setAdapter(ArrayAdapter<T> adapter, ItemSelectListener<T> listener) {
        listView.setOnItemClickListener(new ItemClickHandler<>(listener));
        listView.setAdapter(adapter);
        return this;
    }

    public <T> ListDialog setItems(List<T> items, ItemSelectListener<T> listener) {
        return setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_simple_text, android.R.id.text1, items), listener);
    }

    public <T> ListDialog setItems(T[] items, ItemSelectListener<T> listener) {
        // Arrays.asList wraps the array as a fixed-size list backed by the same array.
        return setItems(Arrays.asList(items), listener);
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(int index, T item);
    }

    private class ItemClickHandler<T> implements AdapterView.OnItemClickListener {

        private ItemSelectListener<T> listener;

        private ItemClickHandler(ItemSelectListener<T> listener) {
            this.listener = listener;
        }

        /**
         * The item comes from the adapter given with this listener, so casting it to T holds for
         * the ArrayAdapter<T> it was built from.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            if (listener != null) {
                listener.onItemSelected(index, (T) parent.getItemAtPosition(index));
            }
            // The dialog closes after every tap, even with no listener.
            dismiss();
        }
    }
}
