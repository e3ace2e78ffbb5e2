/*
 * Turns history records into rows of a list view. addItem takes a HistoryInfo, or its parts, and
 * stores a display item in an in-memory list. The item gets a localized action label, and its
 * value gets a unit suffix chosen by the action. getView inflates a row, or reuses a recycled one,
 * and fills four text views from the item at that position. It shows only the time of day. Neither
 * addItem nor clearItems calls notifyDataSetChanged, so a bound ListView refreshes only when the
 * caller does so.
 */
package com.brivovik.brivovik.history.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.domain.history.HistoryInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryTableListViewAdapter extends BaseAdapter {
    private static final String EMPTY_STRING = "";

    private List<HistoryTableListViewItem> listViewItemList = new ArrayList<HistoryTableListViewItem>();
    private Context context;

    /**
     * These are reassigned on every getView call, so they hold only the views of the last row
     * bound and carry no per-row state.
     */
    private TextView historyDateTextView, historyActionTextView, historyActionTypeTextView, historyValueTextView;

    public HistoryTableListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return listViewItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return listViewItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after clearItems and new additions the same id names a
        // different record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local context, taken from the parent, shadows the field set in the constructor;
        // only addItem uses the field.
        final Context context = parent.getContext();

        // A recycled convertView already has the row layout, so only a null one is inflated;
        // attachToRoot is false because the ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_view_history_table, parent, false);
        }

        // The views are looked up again on every call, recycled rows included, since no holder
        // object is kept on the row.
        historyDateTextView = convertView.findViewById(R.id.historyDateTextView);
        historyActionTextView = convertView.findViewById(R.id.historyActionTextView);
        historyActionTypeTextView = convertView.findViewById(R.id.historyActionTypeTextView);
        historyValueTextView = convertView.findViewById(R.id.historyValueTextView);

        HistoryTableListViewItem listViewItem = listViewItemList.get(position);

        // Only hours, minutes and seconds are shown, on a 24-hour clock, so a record at 2:05:09 pm
        // reads "14:05:09" with no day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        historyDateTextView.setText(sdf.format(listViewItem.getDate()));
        historyActionTextView.setText(listViewItem.getAction());
        historyActionTypeTextView.setText(listViewItem.getActionType());
        historyValueTextView.setText(listViewItem.getValue());

        return convertView;
    }

    public void addItem(HistoryInfo historyInfo) {
        addItem(historyInfo.getDate(), historyInfo.getHistoryAction(), historyInfo.getHistoryActionTypeText(), historyInfo.getValue());
    }

    public void addItem(Date date, HistoryInfo.HistoryAction historyAction, String actionType, String value) {
        HistoryTableListViewItem item = new HistoryTableListViewItem();

        String actionValue = EMPTY_STRING;
        String unit = EMPTY_STRING;

        // Drink gets the unit "cc" and Measure gets "%", while Makeup gets no unit; any other
        // action is labeled "unknown" with no unit. A null historyAction throws
        // NullPointerException at the switch.
        switch (historyAction) {
            case Drink:
                actionValue = context.getString(R.string.history_timetable_intake);
                unit = "cc";
                break;
            case Makeup:
                actionValue = context.getString(R.string.history_timetable_makeup);
                break;
            case Measure:
                actionValue = context.getString(R.string.history_timetable_measuring);
                unit = "%";
                break;
            default:
                actionValue = "unknown";
                break;
        }

        item.setDate(date);
        item.setAction(actionValue);
        item.setActionType(actionType);
        // For example, a Drink value "200" becomes "200cc". A null value becomes the text "null"
        // followed by the unit.
        item.setValue(value + unit);
        listViewItemList.add(item);
    }

    public void clearItems() {
        listViewItemList.clear();
    }
}
