package unnamed;

/**
 * This thread performs a phone call after a short delay.
 */
/*default*/ final class PhoneCallThread extends Thread
{
   // The MIDlet that started the call.
   private final MainMidlet midlet;

   // Selects the request prefix; 0 prefixes the number with "tel:".
   private final byte scheme;

   // Phone number.
   private final String number;

   // Flag that indicates whether to notify the application on a successful attempt.
   private final boolean notifyOnSuccess;

   // Message that will be displayed on an error.
   // If this is null do not display a message on an error.
   private final String errorMessage;

   /**
    * Constructor.
    * @param i_midlet MIDlet.
    * @param i_scheme Request prefix selector; 0 prefixes the number with "tel:".
    * @param i_number Phone number.
    * @param i_notifyOnSuccess Flag that indicates whether to notify the application on success.
    * @param i_errorMessage Message that will be displayed on an error. If this is null do not display a message on an error.
    */
   /*default*/ PhoneCallThread(MainMidlet i_midlet, byte i_scheme, String i_number, boolean i_notifyOnSuccess,
            String i_errorMessage)
   {
      super();

      this.midlet = i_midlet;
      this.scheme = i_scheme;
      this.number = i_number;
      this.notifyOnSuccess = i_notifyOnSuccess;
      this.errorMessage = i_errorMessage;
   }

   // from Thread.
   public final void run()
   {
      // Wait a little before you try to make the call.
      try
      {
         // Pauses 300 ms before the request. An interrupt only cuts the wait short; the call is
         // still attempted.
         Thread.sleep(300);
      }
      catch (final InterruptedException e)
      {
         // do nothing
      }

      // Any exception thrown while requesting or confirming lands in the catch below, so a failure
      // inside confirmPhoneCall also shows the error message.
      try
      {
         // Perform the phone call.
         midlet.platformRequest(
                  (scheme == 0 ? "tel:" : "") + number);

         // This runs only if platformRequest returned without throwing. A failure never calls
         // confirmPhoneCall.
         if (notifyOnSuccess)
         {
            midlet.m_pApp.confirmPhoneCall(true);
         }
      }
      catch (final Exception e)
      {
         // With a null message, a failed call passes silently.
         if (errorMessage != null)
         {
            midlet.m_pApp.showAlert(null, errorMessage, 4);
         }
      }
   }
}
