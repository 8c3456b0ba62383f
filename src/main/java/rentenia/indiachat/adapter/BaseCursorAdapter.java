package rentenia.indiachat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one item a row, bound with the cursor moved to that row.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor cursor;

    public BaseCursorAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cursor is shared by every row, so it is moved to this position before each bind;
        // bindViewHolder should read only the current row.
        cursor.moveToPosition(position);
        bindViewHolder(viewHolder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Shows the new cursor's rows and closes the one it replaces.
     */
    public void swapCursor(Cursor newCursor) {
        // The identity check keeps a swap to the same cursor from closing the cursor still being
        // shown; a null new cursor leaves zero items.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }
}
