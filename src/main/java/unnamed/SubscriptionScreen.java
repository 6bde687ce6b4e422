package unnamed;

/**
 * Logic screen 214, the Form behind the OptionPanel: two plans. A chosen plan is asked of the
 * billing side on the server; the Session shows its answer.
 */
public final class SubscriptionScreen extends Form {
   public boolean pending;

   SubscriptionScreen(int id, Game game) {
      super(id, game);
      this.options = new ItemSource[] { new ItemSource(Strings.get(740), new ImageSource("/i/general/plan_month.png")),
            new ItemSource(Strings.get(741), new ImageSource("/i/general/plan_year.png")) };
   }

   public final void requestImages() {
      for (int i = 0; i < this.options.length; ++i) {
         this.options[i].image.load();
      }
      this.game.getAction(214, this).refreshContent();
   }

   /** Asks for plan index (request kind 3 + index). */
   public final void selectOption(int index) {
      this.pending = false;
      ConnectRequest request = new ConnectRequest();
      request.kind = (byte)(3 + index);
      this.game.getNetwork().send(request, (Session)this.game.getScreen(211), 10);
   }

   public final void cancel() {
      this.pending = false;
   }
}
