package unnamed;

/**
 * Contract for a list that keeps a current index, selects it and reports its size.
 */
public interface MenuHandler {
    void setIndex(final int p0);

    void select();

    int getIndex();

    int hitTest(final Message p0);

    int size();

    void invalidate();
}
