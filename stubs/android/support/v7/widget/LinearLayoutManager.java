// Small working replacement for recyclerview-v7's LinearLayoutManager: RecyclerView reads whether to stack from the end.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
    }

    public void a(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }
}
