package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implementers restore state from a DataInputStream in read, which can throw IOException.
 */
public interface Persistable {
   void onMessage(Callback callback);

   void read(DataInputStream stream) throws IOException;
}
