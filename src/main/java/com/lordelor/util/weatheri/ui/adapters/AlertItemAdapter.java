/*
 * Backs a ListView of AlertItem rows that show region names, and passes delete taps to the hosting
 * Context, which must implement AlertItemAdapterInterface. updateList swaps in a new list and
 * redraws the rows. A null list counts as empty.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.data.AlertItem;

import java.util.List;

/**
 * 알림 설정에 메인 리스트 보여주는 커스텀 어뎁터
 */
public class AlertItemAdapter extends BaseAdapter {

    /**
     * The host implements this to receive the item whose trash icon was tapped. The adapter does
     * not remove the item itself.
     */
    public interface AlertItemAdapterInterface {
        void onDeleteItem(AlertItem item);
    }

    private Context context;
    private List<AlertItem> list;
    private LayoutInflater layoutInflater;
    private AlertItemAdapterInterface alertItemAdapterInterface;


    public AlertItemAdapter(Context context, List<AlertItem> list) {
        this.context = context;
        this.list = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException at construction if the context does not implement the
        // interface.
        alertItemAdapterInterface = (AlertItemAdapterInterface) context;
    }

    public void updateList(List<AlertItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when updateList reorders or shortens the
        // list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            // A recycled row is reused when one is passed in. Otherwise a new row is inflated
            // without a parent.
            view = layoutInflater.inflate(R.layout.list_item_alert, null);
        }

        AlertItem alertItem = list.get(position);

        TextView region1TextView = (TextView) view.findViewById(R.id.area1);
        TextView region3TextView = (TextView) view.findViewById(R.id.area3);

        // Example: area1 "A", area2 "B", area3 "" gives a first line of "A B" and a second line of
        // "B". If area2 is also empty, the check below reads the text actually shown and falls
        // back to area1.
        region1TextView.setText(alertItem.area1+" "+alertItem.area2);
        region3TextView.setText(alertItem.area3);
        if(alertItem.area3.equals(""))
            region3TextView.setText(alertItem.area2);
        if(region3TextView.getText().toString().equals(""))
            region3TextView.setText(alertItem.area1);

        view.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up at click time, so it comes from whatever list is current
                // then.
                alertItemAdapterInterface.onDeleteItem(list.get(position));
            }
        });
        return view;
    }

}
