// Working replacement, written for this project, of the part of the maker's widget library
// air.svran.wdg (RecycleViewAdapter.base.ViewHolder) that the app calls; the real library is not
// served here.
package air.svran.wdg.RecycleViewAdapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one RecyclerView row, looked up by id. The setters return the holder, so calls can
 * be chained.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** The row's view with that id, as the type it is assigned to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    /** Shows the view, or hides it without keeping its space. */
    public ViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets the text of that TextView. */
    public ViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
