/*
 * Callback that DetailClickListener calls with the position of the clicked row.
 */
package daymatch;

public interface ItemClickListener {
    public void onItemClick(int position);
}
