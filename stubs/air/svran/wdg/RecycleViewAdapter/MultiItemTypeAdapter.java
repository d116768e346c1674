// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (RecycleViewAdapter.MultiItemTypeAdapter) that the app calls; the real library is
// not served here.
package air.svran.wdg.RecycleViewAdapter;

import air.svran.wdg.RecycleViewAdapter.base.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Base of the RecyclerView adapters: it keeps the list shown and reports taps and long presses on
 * a row to the item click listener. Subclasses make and bind the rows.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /** Hears taps and long presses on a row. */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected final Context context;
    private List<T> items;
    private OnItemClickListener listener;

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** The list shown. */
    public List<T> getDatas() {
        return items;
    }

    /** Shows the given list, which may be the one already shown, and redraws. */
    public void replaceAll(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Sends taps and long presses on the holder's row to the listener, with its position now. */
    protected void setListener(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    return listener.onItemLongClick(v, holder, position);
                }
                return false;
            }
        });
    }
}
