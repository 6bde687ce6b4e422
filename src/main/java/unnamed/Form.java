package unnamed;

/**
 * The logic behind an OptionPanel: its options, the size of the image area below them, and what
 * a choice or a cancel does.
 */
public abstract class Form extends Screen {
   public ItemSource[] options;
   public int viewWidth;
   public int viewHeight;
   public boolean suppressHint;

   protected Form(int id, Game game) {
      super(id, game);
   }

   public abstract void requestImages();

   public abstract void selectOption(int index);

   public abstract void cancel();
}
