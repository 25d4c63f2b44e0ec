// Stand-in for com.bigkoo.pickerview (not served by any registry): two lists side by side over
// the decor view, the second one following the choice in the first; "确定" hands the chosen
// indexes to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final float lineSpacingMultiplier;
    private final ViewGroup decorView;
    private final FrameLayout root;
    /**
     * Plain single-choice list views stand in for the library's scrolling wheel columns.
     */
    private final ListView first;
    private final ListView second;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, float lineSpacingMultiplier,
                             ViewGroup decorView, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.decorView = decorView;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(v -> {
            if (outSideCancelable) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout columns = new LinearLayout(context);
        first = column(columns);
        second = column(columns);
        first.setOnItemClickListener((parent, view, position, id) -> showSecond(position));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            // An unchecked column reports 0, and the third index is always 0, since this stub has
            // only two list columns where the library can draw up to three wheels.
            listener.onOptionsSelect(Math.max(first.getCheckedItemPosition(), 0), Math.max(second.getCheckedItemPosition(), 0), 0, v);
        });
        panel.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        panel.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        first.setAdapter(adapter(options1Items));
        first.setItemChecked(0, !options1Items.isEmpty());
        showSecond(0);
        if (root.getParent() == null) {
            decorView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The panel is removed at once; the library plays an exit animation first.
     */
    public void dismiss() {
        decorView.removeView(root);
    }

    private void showSecond(int position) {
        List<T> items = position < options2Items.size() ? options2Items.get(position) : new ArrayList<>();
        second.setAdapter(adapter(items));
        second.setItemChecked(0, !items.isEmpty());
    }

    private ListView column(LinearLayout columns) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        columns.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return listView;
    }

    private ArrayAdapter<T> adapter(List<T> items) {
        return new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setLineSpacing(0, lineSpacingMultiplier);
                return view;
            }
        };
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
