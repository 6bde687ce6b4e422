package unnamed;

/**
 * Base of the logic screens: each has an id and works through the Game.
 */
public abstract class Screen {
   public final int id;
   protected final Game game;

   protected Screen(int id, Game game) {
      this.id = id;
      this.game = game;
   }

   /** Called by the Game once every logic screen exists. */
   public void init() {
   }
}
