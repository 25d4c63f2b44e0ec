/*
 * Shows a ListView filled by setList; without that call the list is empty. Tapping a row closes
 * the dialog and passes the row's name, its id and the arrayType given to setList, unchanged, to
 * the listener. Calling setList again replaces both the adapter and the tap handler.
 */
package com.ixbedex.YyPro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Lists the names of a server answer's data ({id, name} items); a tap hands back the chosen one. */
public class ListDialog extends Dialog {

    private final ListView listView;
    private OnPersonListener onPersonListener;

    public interface OnPersonListener {
        void onSure(String type, String id, String arrayType);
    }

    public ListDialog(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
    }

    public void setList(String json, String arrayType) {
        // json must be an object with a "data" array; if the key is missing getJSONArray gives
        // null and the size call below throws.
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onPersonListener != null) {
                // names and data share indices, so a tap on the third row gives names[2] with
                // data[2]'s id.
                onPersonListener.onSure(names.get(position), data.getJSONObject(position).getString("id"), arrayType);
            }
        });
    }

    public void setOnPersonListener(OnPersonListener onPersonListener) {
        this.onPersonListener = onPersonListener;
    }
}
