package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Implementers restore state from a DataInputStream in loadData, which can throw IOException.
 */
public interface Persistable {
   void saveData(RecordWriter writer);

   void loadData(DataInputStream stream) throws IOException;
}
