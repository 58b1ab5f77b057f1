/*
 * Adapts a list of GridItem objects to grid cells. Each cell is a fresh inflation of the layout
 * passed to the constructor, with the item's label written into its gridview_type text view.
 */
package cn.gov.ralvivan.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.gov.ralvivan.R;

class GridItemAdapter extends ArrayAdapter<GridItem> {
    final QueryTradeRecordDetailPage page;

    public GridItemAdapter(QueryTradeRecordDetailPage queryTradeRecordDetailPage, Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        page = queryTradeRecordDetailPage;
        // The layout id is kept here because getView inflates it itself rather than relying on
        // ArrayAdapter's default view creation.
        layoutResId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItem item = getItem(position);

        // A new view is inflated on every call and convertView is overwritten. The inflater comes
        // from page.getActivity(), so the page must be attached to an activity when the grid
        // draws.
        convertView = page.getActivity().getLayoutInflater().inflate(layoutResId,
                null);

        TextView text = (TextView) convertView
                .findViewById(R.id.gridview_type);
        text.setText(item.getLabel());

        return convertView;
    }

    private int layoutResId;
}
