/*
 * Reads a count byte and then that many scene entries from one stream, each led by a kind byte: 1
 * builds a ScriptEntry and any other value a PlainEntry. Each entry reads its own data in turn, so
 * the stream order must match.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntityLoader {
   public SceneEntry[] entries;
   TileMap sceneLayer;
   OverlayScreen loadContext;

   public final void readEntries(DataInputStream stream, OverlayScreen context) throws IOException {
      this.loadContext = context;
      this.sceneLayer = context.tileMap;
      byte count = stream.readByte();
      this.entries = new SceneEntry[count];

      for (int i = 0; i < count; ++i) {
         SceneEntry entry = null;
         byte kind = stream.readByte();
         if (kind == 1) {
            entry = new ScriptEntry();
            entry.load(stream, context);
         } else {
            entry = new PlainEntry();
            entry.load(stream, context);
         }

         this.entries[i] = entry;
      }

   }
}
