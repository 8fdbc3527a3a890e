package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Collects the saved state of the game in the order it is written; the reader reads it back with
 * a DataInputStream in the same order.
 */
public final class RecordWriter {
   private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   /**
    * Writes go to memory and come out only through toByteArray.
    */
   private DataOutputStream out = new DataOutputStream(bytes);

   public final void write(int value) {
      try {
         out.writeInt(value);
      } catch (IOException e) {
      }
   }

   public final void write(boolean value) {
      try {
         out.writeBoolean(value);
      } catch (IOException e) {
      }
   }

   public final void write(String value) {
      try {
         // A string over 65535 encoded bytes fails writeUTF and is skipped without a trace.
         out.writeUTF(value);
      } catch (IOException e) {
      }
   }

   public final byte[] toByteArray() {
      return bytes.toByteArray();
   }
}
