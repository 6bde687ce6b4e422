/*
 * Wraps one fixed action code so that running the task passes it to the owning game's
 * performAction.
 */
package unnamed;

public final class ActionTask implements Runnable {
    private int actionCode;
    private final Game owner;

    public ActionTask(final Game owner, final int actionCode) {
        this.owner = owner;
        this.actionCode = actionCode;
    }

    public final void run() {
        this.owner.performAction(this.actionCode);
    }
}
