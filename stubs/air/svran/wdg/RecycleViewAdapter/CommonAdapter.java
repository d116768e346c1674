// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (RecycleViewAdapter.CommonAdapter) that the app calls; the real library is not
// served here.
package air.svran.wdg.RecycleViewAdapter;

import air.svran.wdg.RecycleViewAdapter.base.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A RecyclerView adapter that shows each item of a list in the same row layout. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> items) {
        super(context, items);
        this.layoutId = layoutId;
    }

    /** Binds one item to its row. */
    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, getDatas().get(position), position);
    }
}
