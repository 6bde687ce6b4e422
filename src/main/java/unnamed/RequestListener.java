package unnamed;

/**
 * The client of a pick or search job: it is asked for its state and told of the chosen place or
 * of a page of results.
 */
public interface RequestListener {
   int getState();

   String getTitle();

   String getStatusText();

   int getMode();

   int getPriority();

   void onPoiChosen(Packet packet);

   void onItemsChanged(Packet[] entries, int count);
}
