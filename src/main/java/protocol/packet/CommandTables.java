/*
 * Static lookup tables of protocol command ids. commandIds groups ids into rows, where a row may
 * hold several ids or none, and the two sets separately list ids flagged as poll commands and as
 * simple commands.
 */
package protocol.packet;

import java.util.Set;

public class CommandTables {
    public static final int[][] commandIds = new int[][]{new int[]{261}, new int[]{262}, new int[]{263}, new int[]{264, 1025, 1046}, new int[]{265}, new int[]{1024}, new int[]{1026}, new int[]{1027}, new int[]{268, 1028}, new int[]{1029}, new int[]{1030, 271}, new int[]{1031}, new int[0], new int[]{1032}, new int[]{1033}, new int[0], new int[0], new int[]{276}, new int[0], new int[]{1038, 1037, 277, 278}, new int[]{1039}, new int[]{1040, 281}, new int[]{517}, new int[]{3840}, new int[0], new int[]{280, 1041}, new int[]{282, 1042}, new int[]{284, 1043}, new int[0], new int[]{274, 1035}, new int[]{286, 287, 1045}, new int[]{1037}, new int[0], new int[]{289, 1047}, new int[]{290, 1048}, new int[0], new int[]{285, 1044}, new int[]{291, 1050}, new int[]{292, 1051}, new int[]{293, 1052, 295, 1053, 1055}, new int[]{1057, 35, 36, 34, 294, 297}, new int[]{61185}, new int[]{61186}, new int[]{61187, 1054}, new int[]{1056}, new int[]{28}, new int[0], new int[]{1058, 298}, new int[]{61188}, new int[]{1059, 299}, new int[0], new int[]{1060}, new int[]{61190}};
    /**
     * An id may appear in more than one table. For example, 3840 is in both sets and in a
     * commandIds row, and 1037 sits in two commandIds rows. Set.of makes these sets unmodifiable.
     */
    public static final Set<Integer> pollCommands = Set.of(new Integer[]{1038, 1037, 1041, 1045, 1047, 1029, 3840, 3841, 3842, 3844, 3845});
    public static final Set<Integer> simpleCommands = Set.of(new Integer[]{256, 257, 258, 259, 260, 267, 3840, 3844, 269, 3843, 262});
}
