/*
 * Holds sixteen int index constants with values 0 through 15 and forty-five int arrays of
 * attribute ids, and runs no code. Because the ints are static final primitives initialised with
 * literals, they are compile-time constants, so any class that uses them copies their values in at
 * compile time and must be recompiled after a change. The arrays are not constants in that sense
 * and are read at run time. Every non-empty array lists its ids in strictly ascending order, and
 * several ids appear in more than one array.
 */
package com.airbnb.lottie;

/**
 * Generated styleable resources: attribute indices and the attribute id arrays they index into.
 */
public final class R$styleable {
    /**
     * Each index constant equals the number in its name, but they are declared out of numeric
     * order. An index means only a position. It is valid only for an array longer than its value,
     * and the same constant points to different ids in different arrays.
     */
    public static final int styleableIndex9
            = 9;
    public static final int styleableIndex5
            = 5;
    public static final int styleableIndex10
            = 10;
    public static final int styleableIndex3
            = 3;
    public static final int styleableIndex13
            = 13;
    /**
     * This is the highest index. Reading it from an array with fewer than sixteen entries throws
     * ArrayIndexOutOfBoundsException. For example, styleableAttrs02 holds one entry, while
     * styleableAttrs29 holds exactly sixteen, so in styleableAttrs29 this index reads its last
     * value, 2130969121.
     */
    public static final int styleableIndex15
            = 15;
    public static final int styleableIndex8
            = 8;
    public static final int styleableIndex2
            = 2;
    public static final int styleableIndex14
            = 14;
    /**
     * Index 0 is in range for every array except styleableAttrs04, which is empty.
     */
    public static final int styleableIndex0
            = 0;
    public static final int styleableIndex4
            = 4;
    public static final int styleableIndex12
            = 12;
    public static final int styleableIndex11
            = 11;
    public static final int styleableIndex7
            = 7;
    public static final int styleableIndex1
            = 1;
    public static final int styleableIndex6
            = 6;
    /**
     * This array has 29 entries, so all sixteen indices fit. Positions matter more than values.
     * With styleableIndex4, this array yields 2130968767, while styleableAttrs05 yields
     * 2130969278, which sits at position 26 here. Inserting an id in its ascending place shifts
     * every later position by one.
     */
    public static final int[] styleableAttrs01 = {
            2130968648, 2130968649, 2130968650, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
            2130968771, 2130968787, 2130968796, 2130968797, 2130968811, 2130968864, 2130968870, 2130968875,
            2130968876, 2130968878, 2130968890, 2130968903, 2130969103, 2130969162, 2130969190, 2130969195,
            2130969196, 2130969275, 2130969278, 2130969352, 2130969362
    };
    public static final int[] styleableAttrs02 = {
            16842931
    };
    public static final int[] styleableAttrs03 = {
            16843071
    };
    /**
     * This array has length zero, so any index read from it throws, including styleableIndex0.
     */
    public static final int[] styleableAttrs04 = {};
    /**
     * Every id here also appears in styleableAttrs01, but at different positions. For example,
     * 2130968864 is at position 3 here and at position 13 in styleableAttrs01, so an index taken
     * from one array cannot be reused on the other.
     */
    public static final int[] styleableAttrs05 = {
            2130968648, 2130968649, 2130968741, 2130968864, 2130969278, 2130969362
    };
    public static final int[] styleableAttrs06 = {
            2130968817, 2130968891
    };
    public static final int[] styleableAttrs07 = {
            16842994, 2130968690, 2130968691, 2130969094, 2130969095, 2130969159, 2130969242, 2130969249
    };
    /**
     * The contents match styleableAttrs38 element for element, but the two are separate array
     * objects, so a write to one leaves the other unchanged.
     */
    public static final int[] styleableAttrs08 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] styleableAttrs09 = {
            16842960, 16843161
    };
    public static final int[] styleableAttrs10 = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] styleableAttrs11 = {
            16843033, 2130969259, 2130969350, 2130969351
    };
    public static final int[] styleableAttrs12 = {
            16843074, 2130969347, 2130969348, 2130969349
    };
    public static final int[] styleableAttrs13 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public static final int[] styleableAttrs14 = {
            16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968837, 2130968842,
            2130969015, 2130969090, 2130969310
    };
    /**
     * This is the largest array, with 121 entries, so every index constant from 0 to 15 reads a
     * value from it. Its first two ids are the two smallest, and the rest follow in ascending
     * order.
     */
    public static final int[] styleableAttrs15 = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968609, 2130968629, 2130968630, 2130968631, 2130968632, 2130968642, 2130968667, 2130968684,
            2130968685, 2130968686, 2130968687, 2130968688, 2130968693, 2130968694, 2130968705, 2130968710,
            2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754,
            2130968755, 2130968758, 2130968778, 2130968791, 2130968792, 2130968793, 2130968801, 2130968803,
            2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968875, 2130968889, 2130969092,
            2130969093, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
            2130969181, 2130969182, 2130969183, 2130969189, 2130969191, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969228, 2130969229, 2130969230, 2130969231, 2130969256, 2130969257, 2130969282,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969326, 2130969327, 2130969328, 2130969329,
            2130969333, 2130969334, 2130969364, 2130969365, 2130969366, 2130969367, 2130969375, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
            2130969387
    };
    public static final int[] styleableAttrs16 = {
            2130968636
    };
    public static final int[] styleableAttrs17 = {
            16843173, 16843551, 2130968637
    };
    public static final int[] styleableAttrs18 = {
            16843015, 2130968695, 2130968696
    };
    public static final int[] styleableAttrs19 = {
            2130968910, 2130969268
    };
    public static final int[] styleableAttrs20 = {
            16842931, 2130969019, 2130969020, 2130969021, 2130969065, 2130969077, 2130969078
    };
    public static final int[] styleableAttrs21 = {
            2130968640, 2130968641, 2130968653, 2130968746, 2130968804, 2130968854, 2130969255, 2130969343
    };
    public static final int[] styleableAttrs22 = {
            2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848
    };
    public static final int[] styleableAttrs23 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968841, 2130968849, 2130968850,
            2130968851, 2130969373
    };
    public static final int[] styleableAttrs24 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] styleableAttrs25 = {
            16843173, 16844052
    };
    public static final int[] styleableAttrs26 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968797, 2130968802, 2130969130,
            2130969239
    };
    public static final int[] styleableAttrs27 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] styleableAttrs28 = {
            16843436, 16843437
    };
    /**
     * These sixteen ids are consecutive, so index i reads 2130969106 + i. For example,
     * styleableIndex7 reads 2130969113, and styleableIndex15 reads 2130969121.
     */
    public static final int[] styleableAttrs29 = {
            2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121
    };
    public static final int[] styleableAttrs30 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] styleableAttrs31 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968638, 2130968765,
            2130968884, 2130968885, 2130969164, 2130969235, 2130969368
    };
    public static final int[] styleableAttrs32 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969192, 2130969273
    };
    public static final int[] styleableAttrs33 = {
            16843126, 16843465, 2130969176
    };
    public static final int[] styleableAttrs34 = {
            2130969263
    };
    public static final int[] styleableAttrs35 = {
            2130969177, 2130969180
    };
    public static final int[] styleableAttrs36 = {
            16842970, 16843039, 16843296, 16843364, 2130968734, 2130968759, 2130968788, 2130968856,
            2130968886, 2130969016, 2130969200, 2130969201, 2130969226, 2130969227, 2130969274, 2130969279,
            2130969376
    };
    public static final int[] styleableAttrs37 = {
            16842930, 16843126, 16843131, 16843362, 2130969190
    };
    /**
     * These are the same six ids, in the same order, as in styleableAttrs08.
     */
    public static final int[] styleableAttrs38 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * This single id also appears at position 1 of styleableAttrs09 and at position 0 of
     * styleableAttrs10. Here only styleableIndex0 is in range.
     */
    public static final int[] styleableAttrs39 = {
            16843161
    };
    public static final int[] styleableAttrs40 = {
            16843044, 16843045, 16843074, 2130969241, 2130969258, 2130969280, 2130969281, 2130969283,
            2130969344, 2130969345, 2130969346, 2130969370, 2130969371, 2130969372
    };
    public static final int[] styleableAttrs41 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 2130968842, 2130969310
    };
    /**
     * This array has 29 entries. The id 2130969190 sits at position 16 here, at 22 in
     * styleableAttrs01 and at 4 in styleableAttrs37. This is why a shared id has no fixed index
     * across arrays.
     */
    public static final int[] styleableAttrs42 = {
            16842927, 16843072, 2130968689, 2130968742, 2130968743, 2130968766, 2130968767, 2130968768,
            2130968769, 2130968770, 2130968771, 2130969103, 2130969104, 2130969126, 2130969160, 2130969161,
            2130969190, 2130969275, 2130969276, 2130969277, 2130969352, 2130969354, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361
    };
    public static final int[] styleableAttrs43 = {
            16842752, 16842970, 2130969178, 2130969179, 2130969342
    };
    public static final int[] styleableAttrs44 = {
            16842964, 2130968651, 2130968652
    };
    /**
     * This is the last array, with three ascending entries. Only styleableIndex0 through
     * styleableIndex2 are in range, and styleableIndex3 through styleableIndex15 throw.
     */
    public static final int[] styleableAttrs45 = {
            16842960, 16842994, 16842995
    };
}
