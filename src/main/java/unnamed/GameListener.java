package unnamed;

/**
 * Asked by the Game before it runs an action.
 */
public interface GameListener {
   boolean checkAccess(int actionCode);
}
