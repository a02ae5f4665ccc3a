/*
 * Builds its content in code on first show: a list of the given names, then a cancel row, in a
 * white vertical layout. The window is pinned to the bottom and stretched to the full width. A tap
 * on a row is passed on with its position, which indexes names, and then the dialog is dismissed;
 * cancel only dismisses.
 */
package com.tortelix.statistic.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog at the bottom of the screen listing choices, with a cancel button under them. Picking a
 * choice tells the listener and closes the dialog.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Kept for building views and inflating the cancel row in onCreate, after the constructor has
     * returned.
     */
    private final Activity activity;
    /**
     * Called on every row tap without a null check, so it must be set.
     */
    private final SelectDialogListener listener;
    private final List<String> names;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        this.activity = activity;
        this.listener = listener;
        this.names = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        ListView list = new ListView(activity);
        // Each name becomes one row of the platform's simple text item, in list order.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        layout.addView(list);
        // Inflating with the layout as parent but not attaching gives the row layout params suited
        // to a LinearLayout.
        TextView cancel = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, layout, false);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancel);
        // The content must be set before the window is sized, or the window layout would apply to
        // an empty dialog.
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Match-parent width overrides the narrower default width of a dialog window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it still sees the dialog showing.
        listener.onItemClick(parent, view, position, id);
        dismiss();
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
