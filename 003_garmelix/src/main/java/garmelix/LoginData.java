package garmelix;

/**
 * Structure for login data.
 */

public final class LoginData {

   /** the user kind */
   public byte kind;

   /** current stage */
   public byte stage;

   /** user rank */
   public byte rank;

   /** user bonus */
   public byte bonus;

   /** status */
   public byte status;

   /** raw data */
   public byte[] data;

   /** tiles */
   public byte[][] tiles;

}
