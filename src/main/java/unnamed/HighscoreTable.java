package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The highscores of both editions, best first, kept in a record store: loaded when the table is
 * made and saved on every new entry. An empty slot is null.
 */
public class HighscoreTable {
   /**
    * Five slots: the Siemens edition sends them all in one SMS of at most 160 characters.
    */
   public HighscoreEntry[]    entries = new HighscoreEntry[5];
   private static final String STORE = "highscores";

   public HighscoreTable() {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         if (store.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            int count = in.readByte();
            for (int i = 0; i < count; ++i)
               entries[i] = new HighscoreEntry(in.readUTF(), in.readShort());
         }
         store.closeRecordStore();
      }
      catch (RecordStoreException e) {
         e.printStackTrace();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }

   // A score qualifies while a slot is empty or it beats the last entry:
   public boolean qualifies(short score) {
      HighscoreEntry last = entries[entries.length - 1];
      return (last == null) || (score > last.score);
   }

   // Inserts the entry at its rank; the last entry drops out:
   public void addEntry(String name, short score) {
      int rank = 0;
      while ((rank < entries.length) && (entries[rank] != null) && (entries[rank].score >= score))
         ++rank;
      if (rank == entries.length)
         return;
      for (int i = entries.length - 1; i > rank; --i)
         entries[i] = entries[i - 1];
      entries[rank] = new HighscoreEntry(name, score);
      save();
   }

   private void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         int count = 0;
         while ((count < entries.length) && (entries[count] != null))
            ++count;
         out.writeByte(count);
         for (int i = 0; i < count; ++i) {
            out.writeUTF(entries[i].name);
            out.writeShort(entries[i].score);
         }
         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         if (store.getNumRecords() == 0)
            store.addRecord(data, 0, data.length);
         else
            store.setRecord(1, data, 0, data.length);
         store.closeRecordStore();
      }
      catch (RecordStoreException e) {
         e.printStackTrace();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }
}
