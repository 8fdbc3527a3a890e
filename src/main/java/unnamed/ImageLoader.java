/*
 * Builds an Image from two resources: a .p file with a format byte, palette size, bit depth and
 * palette, and a .i file with width, height, a transparency flag and compressed pixel data.
 * readHeaders fills the instance fields, then buildPngImage writes them out as PNG chunks, each
 * with a CRC from Crc, and decodes the bytes with Image.createImage. Each load makes a new
 * ImageLoader to hold one image's fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
   /**
    * Fixed byte blocks written as they are; only sizes, bit depth, palette and pixel data change
    * per image.
    */
   private static byte[] pngSignature = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
   private static byte[] ihdrTag = new byte[]{0, 0, 0, 13, 73, 72, 68, 82};
   private byte[] imageWidthBytes;
   private byte[] imageHeightBytes;
   private byte bitDepth;
   private int imageFormat;
   private int paletteSize;
   private static byte[] colorTypeBytes = new byte[]{3, 0, 0, 0};
   private int ihdrCrc;
   private int paletteBytes;
   private byte[] plteTag = new byte[]{80, 76, 84, 69};
   private byte[] paletteData;
   private int plteCrc;
   private boolean hasTransparency;
   private byte[] trnsChunk = new byte[]{0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};
   private int idatLength;
   private byte[] idatTag = new byte[]{73, 68, 65, 84};
   private byte[] idatData;
   private int idatCrc;
   private static byte[] iendChunk = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

   /**
    * Returns null on IOException and prints the name only when GameConfig.debug is set, so callers
    * must handle a null image.
    */
   protected static Image loadImage(String name) {
      ImageLoader loader = null;

      try {
         loader = new ImageLoader();
         Image image = loader.buildPngImage(name + ".p", name + ".i");
         return image;
      } catch (IOException e) {
         if (GameConfig.debug) {
            System.out.println("error loading " + name);
         }

         return null;
      }
   }

   protected static Image loadImageFrame(String name, int frame) {
      ImageLoader loader = null;

      try {
         loader = new ImageLoader();
         Image image = loader.buildPngImage(name + ".p", name + ".i");
         return image;
      } catch (IOException e) {
         if (GameConfig.debug) {
            System.out.println("error loading " + name);
         }

         return null;
      }
   }

   // Assembles a paletted PNG in memory from the palette (.p) and pixel data (.i) resources;
   // when the palette cannot be read, the data path is loaded as a plain image instead.
   private Image buildPngImage(String palettePath, String dataPath) throws IOException {
      this.readHeaders(palettePath, 0, dataPath);
      Image image = null;
      if (this.imageFormat == -1) {
         image = Image.createImage(dataPath);
      } else {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.write(pngSignature);
         out.write(ihdrTag);
         out.write(this.imageWidthBytes);
         out.write(this.imageHeightBytes);
         out.writeByte(this.bitDepth);
         out.write(colorTypeBytes);
         // The chunk CRC covers the 4-byte type plus 13 data bytes, so ihdrBody is 17 bytes: type
         // at 0, width at 4, height at 8, bit depth at 12 and the four fixed bytes at 13.
         byte[] ihdrBody = new byte[17];
         System.arraycopy(ihdrTag, 4, ihdrBody, 0, 4);
         System.arraycopy(this.imageWidthBytes, 0, ihdrBody, 4, 4);
         System.arraycopy(this.imageHeightBytes, 0, ihdrBody, 8, 4);
         ihdrBody[12] = this.bitDepth;
         System.arraycopy(colorTypeBytes, 0, ihdrBody, 13, 4);
         this.ihdrCrc = Crc.checksum(ihdrBody, 0, ihdrBody.length);
         out.writeInt(this.ihdrCrc);
         // PLTE's length is paletteBytes, three per entry, and its CRC again covers the tag plus
         // the data.
         out.writeInt(this.paletteBytes);
         out.write(this.plteTag);
         out.write(this.paletteData);
         byte[] plteBody = new byte[this.paletteData.length + 4];
         System.arraycopy(this.plteTag, 0, plteBody, 0, 4);
         System.arraycopy(this.paletteData, 0, plteBody, 4, this.paletteData.length);
         this.plteCrc = Crc.checksum(plteBody, 0, plteBody.length);
         out.writeInt(this.plteCrc);
         // The fixed transparency chunk goes in only when the .i file's flag is set.
         if (this.hasTransparency) {
            out.write(this.trnsChunk);
         }

         // IDAT carries the rest of the .i file unchanged, with the length that readHeaders took
         // from available().
         out.writeInt(this.idatLength);
         out.write(this.idatTag);
         out.write(this.idatData);
         byte[] idatBody = new byte[this.idatData.length + 4];
         System.arraycopy(this.idatTag, 0, idatBody, 0, 4);
         System.arraycopy(this.idatData, 0, idatBody, 4, this.idatData.length);
         this.idatCrc = Crc.checksum(idatBody, 0, idatBody.length);
         out.writeInt(this.idatCrc);
         out.write(iendChunk);
         out.flush();
         byte[] png;
         image = Image.createImage(png = bytes.toByteArray(), 0, png.length);
      }

      return image;
   }

   /**
    * If the palette file's first byte cannot be read, imageFormat becomes -1 and the .i file is
    * not opened here, so buildPngImage falls back to createImage on the data path.
    */
   private void readHeaders(String palettePath, int offset, String dataPath) throws IOException {
      DataInputStream stream = GameUtils.openResource(palettePath);

      try {
         this.imageFormat = stream.readByte();
      } catch (Exception e) {
         this.imageFormat = -1;
         return;
      }

      // paletteSize is read unsigned (0 to 255) and takes three bytes per entry, so 16 entries
      // read 48 palette bytes.
      this.paletteSize = stream.readUnsignedByte();
      this.bitDepth = stream.readByte();
      this.paletteBytes = this.paletteSize * 3;
      // Skips offset bytes between the header and the palette; buildPngImage passes 0.
      stream.skip(offset);
      this.paletteData = new byte[this.paletteBytes];
      stream.read(this.paletteData);
      stream.close();
      stream = GameUtils.openResource(dataPath);
      this.imageWidthBytes = new byte[4];
      stream.read(this.imageWidthBytes);
      this.imageHeightBytes = new byte[4];
      stream.read(this.imageHeightBytes);
      this.hasTransparency = stream.readBoolean();
      // After 4 width bytes, 4 height bytes and the flag, whatever available() reports becomes the
      // pixel data.
      this.idatLength = stream.available();
      this.idatData = new byte[this.idatLength];
      stream.read(this.idatData);
      stream.close();
   }
}
