/*
 * Decodes a byte buffer of tagged records into a TagList. parse wraps the bytes in a
 * DataInputStream for parseTags, which reads each record's 4-byte code and 4-byte big-endian
 * length, looks the code up in TagTypes and converts the payload by kind. Container kinds recurse
 * into a nested TagList, so the result is a tree. Any exception is logged and ends parsing, and
 * tags already read stay in the list.
 */
package com.pelreto.talk.daap;

import com.pelreto.x.DBG;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class Content {
  final TagList tags = new TagList();

  private byte[] data; // content

  Content(byte[] data) {
    // A null buffer becomes empty, so parse adds no tags.
    this.data = (data == null) ? new byte[0] : data;
  }

  final void parse(TagTypes tagTypes) {
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;

    try {
      bais = new ByteArrayInputStream(data);
      dis = new DataInputStream(bais);

      Content.parseTags(this.tags, tagTypes, dis);
    } catch (Exception ex) {
      DBG.msg(ex);
    } finally {
      if (bais != null) try {
        bais.close();
      } catch (IOException ex) {
      }
      if (dis != null) try {
        dis.close();
      } catch (IOException ex) {
      }
    }
  }

  private static void parseTags(TagList tagList, TagTypes tagTypes, DataInputStream dis)
          throws Exception {
    byte[] code = null;
    int size = 0;
    TagType tagType = null;
    Object tagValue = null;

    // Loops while the stream has bytes left; a truncated record makes readFully throw
    // EOFException.
    while (dis.available() > 0) {
      code = new byte[4];
      dis.readFully(code);
      tagType = tagTypes.getType(new String(code));
      size = dis.readInt();

      // The declared payload length must lie in 0..49152.
      DAAP.check("bad size: " + size, (size >= 0 && size <= 49152));

      // if tagType is null, set to default binary
      if (tagType == null) {
        // Unknown codes get kind 10, which falls to the default branch and keeps the payload as
        // raw bytes.
        tagType = new TagType(new String(code), 10);
      }

      // Kinds 3, 4, 5 and 6 read a 1-, 2-, 4- or 8-byte number; kind 7 decodes the payload with
      // the platform default charset; kind 2 parses it as nested tags.
      switch (tagType.kind) {
        default:
          code = new byte[size];
          tagValue = code;
          dis.readFully((byte[]) tagValue);
          break;

        case 3:
          tagValue = new Byte(dis.readByte());
          break;

        case 4:
          tagValue = new Short(dis.readShort());
          break;

        case 6:
          tagValue = new Long(dis.readLong());
          break;

        case 5:
          tagValue = new Integer(dis.readInt());
          break;

        case 7:
          code = new byte[size];
          dis.readFully(code);
          tagValue = new String(code);
          break;

        case 2: {
          TagList nested = new TagList();

          tagValue = nested;
          code = new byte[size];

          // The container's whole payload is read first, so the nested parse sees exactly size
          // bytes.
          dis.readFully(code);

          ByteArrayInputStream bais = new ByteArrayInputStream(code);
          DataInputStream nestedStream = new DataInputStream(bais);

          try {
            Content.parseTags(nested, tagTypes, nestedStream);
          } finally {
            try {
              nestedStream.close();
            } catch (IOException ex) {
            }
            try {
              bais.close();
            } catch (IOException ex) {
            }
          }
          break;
        }
      }

      tagList.add(new Tag(tagType, tagValue));
    }
  }
}
