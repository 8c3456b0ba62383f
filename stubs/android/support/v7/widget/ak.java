// Stand-in for recyclerview-v7's DefaultItemAnimator: the replacement RecyclerView does not animate.
package android.support.v7.widget;

public class ak {
}
