// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (adapter.CommonAdapter) that the app calls; the real library is not served here.
package air.svran.wdg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter for ListView and GridView that shows each item of a list in the same item layout.
 * Items may be null; convert gets them as they are.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layoutId;
    private List<T> items;

    public CommonAdapter(Context context, int layoutId, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    /** Binds one item to its row. */
    protected abstract void convert(ViewHolder holder, T item, int position);

    /** Shows the given list, which may be the one already shown, and redraws. */
    public void replaceAll(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder as its tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
