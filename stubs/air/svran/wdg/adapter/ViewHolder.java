// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (adapter.ViewHolder) that the app calls; the real library is not served here.
package air.svran.wdg.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of a CommonAdapter, looked up by id. Each setter returns the holder, so
 * calls can be chained.
 */
public class ViewHolder {

    private final View itemView;

    ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /** The row's view with that id, as the type it is assigned to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    /** Shows the view, or hides it without keeping its space. */
    public ViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setChecked(int id, boolean checked) {
        ((Checkable) getView(id)).setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int id, View.OnLongClickListener listener) {
        getView(id).setOnLongClickListener(listener);
        return this;
    }
}
