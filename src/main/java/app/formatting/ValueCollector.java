/*
 * For each index it receives, adds a VoiceOrderAdapter.Item to entries that pairs the name at that
 * index, set between double quotes, with the description at the same index.
 */
package app.formatting;

import java.util.List;
import java.util.function.IntConsumer;

import app.common2.StringUtils;
import app.update.MiscUtils;

public class ValueCollector implements IntConsumer {
   public final String[] quotedNames;
   public final List entries;
   public final String[] descriptions;

   public ValueCollector(VoiceCommandFragment fragment, String[] quotedNames, List entries, String[] descriptions) {
      this.quotedNames = quotedNames;
      this.entries = entries;
      this.descriptions = descriptions;
   }

   @Override
   public void accept(int i) {
      // Both arrays must have an element at i, or this throws ArrayIndexOutOfBoundsException.
      String quoted = MiscUtils.appendBoth(StringUtils.newBuilder("\""), this.quotedNames[i], "\"");
      this.entries.add(new VoiceOrderAdapter.Item(quoted, this.descriptions[i]));
   }
}
