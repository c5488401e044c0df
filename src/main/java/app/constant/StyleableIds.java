/*
 * Defines 197 numbered public constant arrays of int attribute ids and nothing else: the class is
 * abstract and declares no constructor or methods, so code uses these sets by reading a field
 * directly. Each array is built once, when the class is first initialized, and every later read of
 * a field returns that same array object. In every non-empty array the ids run in ascending order,
 * so java.util.Arrays.binarySearch can locate an id in any of them. Five arrays are empty. Several
 * arrays repeat or overlap the contents of others, but each declaration makes its own array, and
 * final fixes only the field reference, so writing into an element changes it for every reader of
 * that one array.
 */
package app.constant;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableIds {
	/**
	 * 29 ids at positions 0 to 28: position 0 holds 2130968648 and position 28 holds 2130969863.
	 * If a caller picks entries by position, inserting or removing an id shifts every later
	 * position, and each such index then points at a different id. Adding an id anywhere except
	 * after 2130969863 breaks the ascending order the array now keeps.
	 */
	public static final int[] attributeIdGroup001 = new int[]{
												2130968648,
												2130968655,
												2130968656,
												2130968877,
												2130968878,
												2130968879,
												2130968880,
												2130968881,
												2130968882,
												2130968920,
												2130968942,
												2130968943,
												2130968983,
												2130969100,
												2130969107,
												2130969113,
												2130969114,
												2130969118,
												2130969137,
												2130969166,
												2130969299,
												2130969429,
												2130969519,
												2130969528,
												2130969529,
												2130969706,
												2130969710,
												2130969850,
												2130969863};
	/**
	 * One id, 16842931, so the only valid position is 0. The same value opens groups 059 and 094
	 * and is also the first entry of group 137.
	 */
	public static final int[] attributeIdGroup002 = new int[]{
												16842931};
	/**
	 * One id, 16843071. The same value appears inside groups 035, 052, 053, 056, 057, 183 and 186,
	 * but this array is a separate object from each of them.
	 */
	public static final int[] attributeIdGroup003 = new int[]{
												16843071};
	/**
	 * Length zero. A loop over it runs no times, and reading any index, even 0, throws
	 * ArrayIndexOutOfBoundsException. Groups 017, 085, 086 and 087 are also empty, but each is its
	 * own object.
	 */
	public static final int[] attributeIdGroup004 = new int[]{
												};
	/**
	 * Six ids. 2130968648, 2130968655, 2130969100, 2130969710 and 2130969863 also occur in group
	 * 001, while 2130968807 does not. Their positions differ between the two arrays, so an index
	 * that is valid for one must not be reused for the other.
	 */
	public static final int[] attributeIdGroup005 = new int[]{
												2130968648,
												2130968655,
												2130968807,
												2130969100,
												2130969710,
												2130969863};
	/**
	 * Two ids at positions 0 and 1. An array's length is fixed when it is created, so adding an id
	 * means editing this literal; the array cannot grow later.
	 */
	public static final int[] attributeIdGroup006 = new int[]{
												2130969008,
												2130969148};
	/**
	 * Two ids, 2130968615 then 2130968617. Neither appears in group 022, whose run jumps from
	 * 2130968611 to 2130968616 and then to 2130968618.
	 */
	public static final int[] attributeIdGroup007 = new int[]{
												2130968615,
												2130968617};
	/**
	 * Five ids, starting with 16842755. That value is the only id of groups 062 and 076 and the
	 * first id of groups 074, 075 and 127. The id 2130968578 at position 1 also appears at
	 * position 1 of group 128.
	 */
	public static final int[] attributeIdGroup008 = new int[]{
												16842755,
												2130968578,
												2130968924,
												2130968925,
												2130969749};
	/**
	 * One id, 2130968626, at position 0. It appears in no other array of this class.
	 */
	public static final int[] attributeIdGroup009 = new int[]{
												2130968626};
	/**
	 * Eight ids. The smallest, 16842994, sorts to position 0, and the seven values from 2130968725
	 * upward follow it.
	 */
	public static final int[] attributeIdGroup010 = new int[]{
												16842994,
												2130968725,
												2130968726,
												2130969288,
												2130969289,
												2130969423,
												2130969608,
												2130969612};
	/**
	 * Six ids, the same in content and order as group 171. The two are still separate arrays: ==
	 * between them is false while Arrays.equals returns true, and a write to one does not reach
	 * the other.
	 */
	public static final int[] attributeIdGroup011 = new int[]{
												16843036,
												16843156,
												16843157,
												16843158,
												16843532,
												16843533};
	/**
	 * Two ids. 16843161 at position 1 is also the first id of group 013 and the only id of group
	 * 172.
	 */
	public static final int[] attributeIdGroup012 = new int[]{
												16842960,
												16843161};
	/**
	 * Four ids: 16843161, followed by the consecutive run 16843849 to 16843851.
	 */
	public static final int[] attributeIdGroup013 = new int[]{
												16843161,
												16843849,
												16843850,
												16843851};
	/**
	 * Eight ids. Position 3 holds 2130968983, which also appears in groups 001, 029, 064, 065,
	 * 067, 100, 135, 137 and 165, at positions that vary from array to array.
	 */
	public static final int[] attributeIdGroup014 = new int[]{
												16842964,
												16843919,
												16844096,
												2130968983,
												2130969009,
												2130969272,
												2130969273,
												2130969694};
	/**
	 * Four ids from 2130969688 to 2130969692. The run skips 2130969690, which appears in group 105
	 * instead.
	 */
	public static final int[] attributeIdGroup015 = new int[]{
												2130969688,
												2130969689,
												2130969691,
												2130969692};
	/**
	 * Three consecutive ids, 2130969266 through 2130969268, so position i holds 2130969266 + i.
	 */
	public static final int[] attributeIdGroup016 = new int[]{
												2130969266,
												2130969267,
												2130969268};
	/**
	 * The second empty array. Its length is 0, so code that reads position 0 without checking the
	 * length throws.
	 */
	public static final int[] attributeIdGroup017 = new int[]{
												};
	/**
	 * Four ids: 16843033 at position 0, then 2130969636, 2130969848 and 2130969849.
	 */
	public static final int[] attributeIdGroup018 = new int[]{
												16843033,
												2130969636,
												2130969848,
												2130969849};
	/**
	 * Four ids: 16843074, then the consecutive run 2130969843 to 2130969845. 16843074 also appears
	 * at position 2 of group 175.
	 */
	public static final int[] attributeIdGroup019 = new int[]{
												16843074,
												2130969843,
												2130969844,
												2130969845};
	/**
	 * Seven ids: 16842804, the run 16843117 to 16843120, and the pair 16843666 and 16843667. The
	 * largest is 16843667 at position 6.
	 */
	public static final int[] attributeIdGroup020 = new int[]{
												16842804,
												16843117,
												16843118,
												16843119,
												16843120,
												16843666,
												16843667};
	/**
	 * 22 ids. 16842804 at position 0 also opens groups 020, 038, 111, 184 and 186. The four ids
	 * that end group 179 (2130969078, 2130969087, 2130969754 and 2130969813) all appear here too,
	 * at positions 16, 17, 20 and 21.
	 */
	public static final int[] attributeIdGroup021 = new int[]{
												16842804,
												2130968642,
												2130968643,
												2130968644,
												2130968645,
												2130968646,
												2130968956,
												2130968957,
												2130968959,
												2130968964,
												2130968969,
												2130968970,
												2130968971,
												2130968972,
												2130968987,
												2130969044,
												2130969078,
												2130969087,
												2130969192,
												2130969276,
												2130969754,
												2130969813};
	/**
	 * 127 ids at positions 0 to 126, the longest array in the class. The first two values,
	 * 16842839 and 16842926, sort ahead of the rest. It contains long consecutive runs such as
	 * 2130968579 to 2130968591 and 2130969937 to 2130969946. If a caller picks entries by
	 * position, inserting an id near the front moves up to 126 later entries to new indexes.
	 */
	public static final int[] attributeIdGroup022 = new int[]{
												16842839,
												16842926,
												2130968579,
												2130968580,
												2130968581,
												2130968582,
												2130968583,
												2130968584,
												2130968585,
												2130968586,
												2130968587,
												2130968588,
												2130968589,
												2130968590,
												2130968591,
												2130968593,
												2130968594,
												2130968595,
												2130968596,
												2130968597,
												2130968598,
												2130968599,
												2130968600,
												2130968601,
												2130968602,
												2130968603,
												2130968604,
												2130968605,
												2130968606,
												2130968607,
												2130968608,
												2130968609,
												2130968610,
												2130968611,
												2130968616,
												2130968618,
												2130968619,
												2130968620,
												2130968621,
												2130968641,
												2130968700,
												2130968718,
												2130968719,
												2130968720,
												2130968721,
												2130968722,
												2130968727,
												2130968728,
												2130968754,
												2130968764,
												2130968820,
												2130968821,
												2130968822,
												2130968824,
												2130968825,
												2130968826,
												2130968827,
												2130968846,
												2130968848,
												2130968858,
												2130968892,
												2130968939,
												2130968940,
												2130968941,
												2130968945,
												2130968950,
												2130968976,
												2130968977,
												2130968980,
												2130968981,
												2130968982,
												2130969113,
												2130969129,
												2130969284,
												2130969285,
												2130969286,
												2130969287,
												2130969290,
												2130969291,
												2130969292,
												2130969293,
												2130969294,
												2130969295,
												2130969296,
												2130969297,
												2130969298,
												2130969488,
												2130969489,
												2130969490,
												2130969518,
												2130969520,
												2130969542,
												2130969544,
												2130969545,
												2130969546,
												2130969580,
												2130969585,
												2130969587,
												2130969588,
												2130969623,
												2130969624,
												2130969718,
												2130969777,
												2130969779,
												2130969780,
												2130969781,
												2130969783,
												2130969784,
												2130969785,
												2130969786,
												2130969798,
												2130969799,
												2130969869,
												2130969870,
												2130969872,
												2130969873,
												2130969923,
												2130969937,
												2130969938,
												2130969939,
												2130969940,
												2130969941,
												2130969942,
												2130969943,
												2130969944,
												2130969945,
												2130969946};
	/**
	 * Two consecutive ids, 2130969201 and 2130969202.
	 */
	public static final int[] attributeIdGroup023 = new int[]{
												2130969201,
												2130969202};
	/**
	 * Twelve ids. 2130968649 at position 0 also opens group 133.
	 */
	public static final int[] attributeIdGroup024 = new int[]{
												2130968649,
												2130968659,
												2130968660,
												2130968662,
												2130968663,
												2130968664,
												2130969115,
												2130969116,
												2130969348,
												2130969466,
												2130969921,
												2130969922};
	/**
	 * Three ids. Groups 028, 041, 042 and 162 also start with 2130969637 and contain 2130969673.
	 * Group 028 differs from this array only at position 1, where it has 2130969652 and this array
	 * has 2130969638.
	 */
	public static final int[] attributeIdGroup025 = new int[]{
												2130969637,
												2130969638,
												2130969673};
	/**
	 * 15 ids, including the run 2130969143 to 2130969147 and the run 2130969864 to 2130969867.
	 */
	public static final int[] attributeIdGroup026 = new int[]{
												2130968665,
												2130968666,
												2130968934,
												2130969134,
												2130969143,
												2130969144,
												2130969145,
												2130969146,
												2130969147,
												2130969155,
												2130969576,
												2130969864,
												2130969865,
												2130969866,
												2130969867};
	/**
	 * Nine ids. 2130969882 at position 6 also appears in group 161.
	 */
	public static final int[] attributeIdGroup027 = new int[]{
												16843065,
												2130969105,
												2130969138,
												2130969380,
												2130969598,
												2130969600,
												2130969882,
												2130969885,
												2130969887};
	/**
	 * Three ids, matching group 025 except at position 1. Reading index 1 gives 2130969652 here
	 * but 2130969638 there.
	 */
	public static final int[] attributeIdGroup028 = new int[]{
												2130969637,
												2130969652,
												2130969673};
	/**
	 * Twelve ids. The last three, 2130969480, 2130969482 and 2130969483, also sit at positions 16
	 * to 18 of group 032 and positions 3 to 5 of group 082.
	 */
	public static final int[] attributeIdGroup029 = new int[]{
												2130968657,
												2130968983,
												2130969026,
												2130969027,
												2130969030,
												2130969031,
												2130969032,
												2130969108,
												2130969428,
												2130969480,
												2130969482,
												2130969483};
	/**
	 * Eight consecutive ids, 2130968689 through 2130968696. The id at position i is 2130968689 +
	 * i, so position 7 holds 2130968696.
	 */
	public static final int[] attributeIdGroup030 = new int[]{
												2130968689,
												2130968690,
												2130968691,
												2130968692,
												2130968693,
												2130968694,
												2130968695,
												2130968696};
	/**
	 * Two ids. 16843072 also sits at position 1 of group 035, right after 16843071.
	 */
	public static final int[] attributeIdGroup031 = new int[]{
												16843072,
												2130969160};
	/**
	 * 22 ids. Positions 13 to 19 (2130969304, 2130969305, 2130969306, 2130969480, 2130969482,
	 * 2130969483, 2130969486) repeat the whole of group 082 in the same order. The array ends with
	 * 2130969592 and 2130969595, the pair that makes up group 109.
	 */
	public static final int[] attributeIdGroup032 = new int[]{
												16843039,
												16843040,
												16843840,
												2130968657,
												2130968678,
												2130968679,
												2130968680,
												2130968681,
												2130968682,
												2130968684,
												2130968685,
												2130968686,
												2130969093,
												2130969304,
												2130969305,
												2130969306,
												2130969480,
												2130969482,
												2130969483,
												2130969486,
												2130969592,
												2130969595};
	/**
	 * One id, 2130968622.
	 */
	public static final int[] attributeIdGroup033 = new int[]{
												2130968622};
	/**
	 * Two ids, 2130969540 and 2130969597.
	 */
	public static final int[] attributeIdGroup034 = new int[]{
												2130969540,
												2130969597};
	/**
	 * 13 ids: 16843071 and 16843072, then the run 2130968731 to 2130968737 without 2130968734,
	 * then five values from 2130968883 to 2130968889. Those five all appear in group 160, which
	 * also has 2130968885 and 2130968888 between them.
	 */
	public static final int[] attributeIdGroup035 = new int[]{
												16843071,
												16843072,
												2130968731,
												2130968732,
												2130968733,
												2130968735,
												2130968736,
												2130968737,
												2130968883,
												2130968884,
												2130968886,
												2130968887,
												2130968889};
	/**
	 * Ten consecutive ids, 2130968739 to 2130968748. Position i holds 2130968739 + i, so position
	 * 9 holds 2130968748.
	 */
	public static final int[] attributeIdGroup036 = new int[]{
												2130968739,
												2130968740,
												2130968741,
												2130968742,
												2130968743,
												2130968744,
												2130968745,
												2130968746,
												2130968747,
												2130968748};
	/**
	 * Four ids: 16843016, then the run 2130968751 to 2130968753.
	 */
	public static final int[] attributeIdGroup037 = new int[]{
												16843016,
												2130968751,
												2130968752,
												2130968753};
	/**
	 * 42 ids. Seven smaller values, 16842804 to 16843237, fill positions 0 to 6, and 35 values
	 * from 2130968757 upward follow. 2130969592 and 2130969595, the contents of group 109, sit at
	 * positions 37 and 38.
	 */
	public static final int[] attributeIdGroup038 = new int[]{
												16842804,
												16842901,
												16842904,
												16842923,
												16843039,
												16843087,
												16843237,
												2130968757,
												2130968758,
												2130968762,
												2130968763,
												2130968765,
												2130968766,
												2130968767,
												2130968769,
												2130968770,
												2130968771,
												2130968772,
												2130968773,
												2130968774,
												2130968775,
												2130968780,
												2130968781,
												2130968782,
												2130968784,
												2130968800,
												2130968801,
												2130968802,
												2130968803,
												2130968804,
												2130968805,
												2130968806,
												2130968998,
												2130969106,
												2130969119,
												2130969123,
												2130969560,
												2130969592,
												2130969595,
												2130969604,
												2130969800,
												2130969821};
	/**
	 * Seven ids. 2130969589 and 2130969614 also appear in group 101, and 2130969613 also appears
	 * in group 180.
	 */
	public static final int[] attributeIdGroup039 = new int[]{
												2130968756,
												2130968776,
												2130968777,
												2130968778,
												2130969589,
												2130969613,
												2130969614};
	/**
	 * Three ids: 2130969139, 2130969141 and 2130969142. 2130969140 is not here; it sits at
	 * position 1 of group 095.
	 */
	public static final int[] attributeIdGroup040 = new int[]{
												2130969139,
												2130969141,
												2130969142};
	/**
	 * Eleven ids, all of which also appear in group 042. Group 042 adds 2130969653, 2130969675 and
	 * 2130969677, so the two arrays agree at positions 0 to 7 and differ from position 8 on.
	 */
	public static final int[] attributeIdGroup041 = new int[]{
												2130969637,
												2130969638,
												2130969642,
												2130969643,
												2130969644,
												2130969645,
												2130969646,
												2130969647,
												2130969664,
												2130969673,
												2130969676};
	/**
	 * 14 ids, a superset of group 041. An index from group 041 beyond position 7 points at a
	 * different id here: position 8 is 2130969653 here but 2130969664 in group 041.
	 */
	public static final int[] attributeIdGroup042 = new int[]{
												2130969637,
												2130969638,
												2130969642,
												2130969643,
												2130969644,
												2130969645,
												2130969646,
												2130969647,
												2130969653,
												2130969664,
												2130969673,
												2130969675,
												2130969676,
												2130969677};
	/**
	 * Two ids, 2130968795 and 2130968798.
	 */
	public static final int[] attributeIdGroup043 = new int[]{
												2130968795,
												2130968798};
	/**
	 * Three ids. 2130969335 at position 1 is also the only id of group 149.
	 */
	public static final int[] attributeIdGroup044 = new int[]{
												2130968796,
												2130969335,
												2130969590};
	/**
	 * 23 ids, including the consecutive run 2130969011 to 2130969018. 2130969850 near the end also
	 * appears in groups 001 and 185.
	 */
	public static final int[] attributeIdGroup045 = new int[]{
												2130968811,
												2130968812,
												2130968813,
												2130968890,
												2130969011,
												2130969012,
												2130969013,
												2130969014,
												2130969015,
												2130969016,
												2130969017,
												2130969018,
												2130969025,
												2130969089,
												2130969351,
												2130969573,
												2130969575,
												2130969695,
												2130969850,
												2130969852,
												2130969853,
												2130969860,
												2130969868};
	/**
	 * Two consecutive ids, 2130969204 and 2130969205.
	 */
	public static final int[] attributeIdGroup046 = new int[]{
												2130969204,
												2130969205};
	/**
	 * Five consecutive ids, 2130968668 to 2130968672.
	 */
	public static final int[] attributeIdGroup047 = new int[]{
												2130968668,
												2130968669,
												2130968670,
												2130968671,
												2130968672};
	/**
	 * Six consecutive ids, 2130968861 to 2130968866. Position 5 holds 2130968861 + 5 = 2130968866.
	 */
	public static final int[] attributeIdGroup048 = new int[]{
												2130968861,
												2130968862,
												2130968863,
												2130968864,
												2130968865,
												2130968866};
	/**
	 * Two ids, 2130969503 and 2130969504.
	 */
	public static final int[] attributeIdGroup049 = new int[]{
												2130969503,
												2130969504};
	/**
	 * Five ids. 16843173 at position 0 also opens group 079 and appears in group 134.
	 */
	public static final int[] attributeIdGroup050 = new int[]{
												16843173,
												16843551,
												16844359,
												2130968623,
												2130969188};
	/**
	 * Four ids. 2130968729 at position 2 also opens groups 106 and 108.
	 */
	public static final int[] attributeIdGroup051 = new int[]{
												16843015,
												2130968723,
												2130968729,
												2130968730};
	/**
	 * 124 ids, the second-longest array. Its positions 0 to 33 match group 056 entry for entry,
	 * ending with 2130968872, and both arrays contain the run 2130969055 to 2130969067. At
	 * position 34, however, this array holds 2130968873, which group 056 lacks, so later positions
	 * do not line up between the two.
	 */
	public static final int[] attributeIdGroup052 = new int[]{
												16842948,
												16842960,
												16842972,
												16842996,
												16842997,
												16842999,
												16843000,
												16843001,
												16843002,
												16843039,
												16843040,
												16843071,
												16843072,
												16843551,
												16843552,
												16843553,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843701,
												16843702,
												16843770,
												16843840,
												2130968627,
												2130968628,
												2130968673,
												2130968674,
												2130968675,
												2130968750,
												2130968872,
												2130968873,
												2130968955,
												2130969055,
												2130969056,
												2130969057,
												2130969058,
												2130969059,
												2130969060,
												2130969061,
												2130969062,
												2130969063,
												2130969064,
												2130969065,
												2130969066,
												2130969067,
												2130969069,
												2130969070,
												2130969071,
												2130969072,
												2130969073,
												2130969096,
												2130969206,
												2130969207,
												2130969208,
												2130969209,
												2130969210,
												2130969211,
												2130969212,
												2130969213,
												2130969214,
												2130969215,
												2130969216,
												2130969217,
												2130969218,
												2130969219,
												2130969220,
												2130969221,
												2130969222,
												2130969223,
												2130969224,
												2130969225,
												2130969226,
												2130969227,
												2130969228,
												2130969229,
												2130969230,
												2130969231,
												2130969232,
												2130969233,
												2130969234,
												2130969235,
												2130969236,
												2130969237,
												2130969238,
												2130969239,
												2130969240,
												2130969241,
												2130969242,
												2130969243,
												2130969244,
												2130969245,
												2130969246,
												2130969247,
												2130969248,
												2130969249,
												2130969250,
												2130969251,
												2130969253,
												2130969254,
												2130969255,
												2130969256,
												2130969257,
												2130969258,
												2130969259,
												2130969260,
												2130969261,
												2130969264,
												2130969271,
												2130969416,
												2130969417,
												2130969496,
												2130969505,
												2130969511,
												2130969535,
												2130969536,
												2130969537,
												2130969890,
												2130969892,
												2130969894,
												2130969928};
	/**
	 * 115 ids. Unlike groups 052 and 056, it contains the consecutive run 16842965 to 16842969
	 * near the start and the run 2130968787 to 2130968791. It ends at 2130969271, not 2130969928.
	 */
	public static final int[] attributeIdGroup053 = new int[]{
												16842948,
												16842965,
												16842966,
												16842967,
												16842968,
												16842969,
												16842972,
												16842996,
												16842997,
												16842998,
												16842999,
												16843000,
												16843001,
												16843002,
												16843039,
												16843040,
												16843071,
												16843072,
												16843699,
												16843700,
												16843701,
												16843702,
												16843840,
												16844091,
												16844092,
												2130968673,
												2130968674,
												2130968675,
												2130968750,
												2130968787,
												2130968788,
												2130968789,
												2130968790,
												2130968791,
												2130968869,
												2130968872,
												2130968873,
												2130969055,
												2130969056,
												2130969057,
												2130969058,
												2130969059,
												2130969060,
												2130969061,
												2130969062,
												2130969063,
												2130969064,
												2130969065,
												2130969066,
												2130969067,
												2130969069,
												2130969070,
												2130969071,
												2130969072,
												2130969073,
												2130969096,
												2130969196,
												2130969206,
												2130969207,
												2130969208,
												2130969209,
												2130969210,
												2130969211,
												2130969212,
												2130969213,
												2130969214,
												2130969215,
												2130969216,
												2130969217,
												2130969218,
												2130969219,
												2130969220,
												2130969221,
												2130969222,
												2130969223,
												2130969224,
												2130969225,
												2130969226,
												2130969227,
												2130969228,
												2130969229,
												2130969230,
												2130969231,
												2130969232,
												2130969233,
												2130969234,
												2130969235,
												2130969236,
												2130969237,
												2130969238,
												2130969239,
												2130969240,
												2130969241,
												2130969242,
												2130969243,
												2130969244,
												2130969245,
												2130969246,
												2130969247,
												2130969248,
												2130969249,
												2130969250,
												2130969251,
												2130969253,
												2130969254,
												2130969255,
												2130969256,
												2130969257,
												2130969258,
												2130969259,
												2130969260,
												2130969261,
												2130969264,
												2130969265,
												2130969271};
	/**
	 * Four consecutive ids, 2130969547 to 2130969550.
	 */
	public static final int[] attributeIdGroup054 = new int[]{
												2130969547,
												2130969548,
												2130969549,
												2130969550};
	/**
	 * Two ids, 2130968875 and 2130969510.
	 */
	public static final int[] attributeIdGroup055 = new int[]{
												2130968875,
												2130969510};
	/**
	 * 108 ids. Positions 0 to 33 match group 052 entry for entry. At position 34 this array
	 * continues with 2130968955 where group 052 has 2130968873. It also contains 2130969418, which
	 * group 052 lacks.
	 */
	public static final int[] attributeIdGroup056 = new int[]{
												16842948,
												16842960,
												16842972,
												16842996,
												16842997,
												16842999,
												16843000,
												16843001,
												16843002,
												16843039,
												16843040,
												16843071,
												16843072,
												16843551,
												16843552,
												16843553,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843701,
												16843702,
												16843770,
												16843840,
												2130968627,
												2130968628,
												2130968673,
												2130968674,
												2130968675,
												2130968750,
												2130968872,
												2130968955,
												2130969055,
												2130969056,
												2130969057,
												2130969058,
												2130969059,
												2130969060,
												2130969061,
												2130969062,
												2130969063,
												2130969064,
												2130969065,
												2130969066,
												2130969067,
												2130969069,
												2130969070,
												2130969071,
												2130969072,
												2130969073,
												2130969096,
												2130969206,
												2130969207,
												2130969208,
												2130969212,
												2130969216,
												2130969217,
												2130969218,
												2130969221,
												2130969222,
												2130969223,
												2130969224,
												2130969225,
												2130969226,
												2130969227,
												2130969228,
												2130969229,
												2130969230,
												2130969231,
												2130969232,
												2130969235,
												2130969240,
												2130969241,
												2130969244,
												2130969245,
												2130969246,
												2130969247,
												2130969248,
												2130969249,
												2130969250,
												2130969251,
												2130969253,
												2130969254,
												2130969255,
												2130969256,
												2130969257,
												2130969258,
												2130969259,
												2130969260,
												2130969261,
												2130969264,
												2130969271,
												2130969416,
												2130969417,
												2130969418,
												2130969496,
												2130969505,
												2130969511,
												2130969535,
												2130969536,
												2130969537,
												2130969890,
												2130969892,
												2130969894,
												2130969928};
	/**
	 * 122 ids. Along with many ids it shares with groups 052 and 056, it holds 16843189 and
	 * 16843190 at positions 13 and 14, plus 2130968868 and 2130968937. It ends at 2130969894 and
	 * does not contain 2130969928.
	 */
	public static final int[] attributeIdGroup057 = new int[]{
												16842948,
												16842960,
												16842972,
												16842996,
												16842997,
												16842999,
												16843000,
												16843001,
												16843002,
												16843039,
												16843040,
												16843071,
												16843072,
												16843189,
												16843190,
												16843551,
												16843552,
												16843553,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843701,
												16843702,
												16843770,
												16843840,
												2130968627,
												2130968628,
												2130968673,
												2130968674,
												2130968675,
												2130968750,
												2130968868,
												2130968872,
												2130968873,
												2130968937,
												2130968955,
												2130969055,
												2130969056,
												2130969057,
												2130969058,
												2130969059,
												2130969060,
												2130969061,
												2130969062,
												2130969063,
												2130969064,
												2130969065,
												2130969066,
												2130969067,
												2130969069,
												2130969070,
												2130969071,
												2130969072,
												2130969073,
												2130969096,
												2130969206,
												2130969207,
												2130969208,
												2130969209,
												2130969210,
												2130969211,
												2130969212,
												2130969213,
												2130969214,
												2130969215,
												2130969216,
												2130969217,
												2130969218,
												2130969219,
												2130969220,
												2130969221,
												2130969222,
												2130969223,
												2130969225,
												2130969226,
												2130969227,
												2130969228,
												2130969229,
												2130969230,
												2130969231,
												2130969232,
												2130969233,
												2130969234,
												2130969235,
												2130969236,
												2130969237,
												2130969238,
												2130969239,
												2130969240,
												2130969241,
												2130969242,
												2130969243,
												2130969244,
												2130969245,
												2130969246,
												2130969248,
												2130969249,
												2130969250,
												2130969251,
												2130969253,
												2130969254,
												2130969255,
												2130969256,
												2130969257,
												2130969258,
												2130969259,
												2130969260,
												2130969261,
												2130969264,
												2130969271,
												2130969416,
												2130969417,
												2130969496,
												2130969505,
												2130969511,
												2130969537,
												2130969892,
												2130969894};
	/**
	 * Two ids, 2130969187 and 2130969693.
	 */
	public static final int[] attributeIdGroup058 = new int[]{
												2130969187,
												2130969693};
	/**
	 * Seven ids, starting with 16842931, the only id of group 002.
	 */
	public static final int[] attributeIdGroup059 = new int[]{
												16842931,
												2130969199,
												2130969200,
												2130969203,
												2130969252,
												2130969262,
												2130969263};
	/**
	 * Twelve ids, from 2130968687 to 2130969476.
	 */
	public static final int[] attributeIdGroup060 = new int[]{
												2130968687,
												2130969149,
												2130969154,
												2130969275,
												2130969277,
												2130969278,
												2130969279,
												2130969281,
												2130969283,
												2130969421,
												2130969475,
												2130969476};
	/**
	 * Eleven ids, mostly the run 2130968914 to 2130968923 without 2130968920. That missing value
	 * is found in group 001.
	 */
	public static final int[] attributeIdGroup061 = new int[]{
												2130968639,
												2130968914,
												2130968915,
												2130968916,
												2130968917,
												2130968918,
												2130968919,
												2130968921,
												2130968922,
												2130968923,
												2130969376};
	/**
	 * One id, 16842755. Group 076 has the same content but is a separate array object.
	 */
	public static final int[] attributeIdGroup062 = new int[]{
												16842755};
	/**
	 * Eight ids, from 2130968636 to 2130969829.
	 */
	public static final int[] attributeIdGroup063 = new int[]{
												2130968636,
												2130968637,
												2130968667,
												2130968819,
												2130968968,
												2130969092,
												2130969622,
												2130969829};
	/**
	 * One id, 2130968983. The same value also appears in groups 001, 014, 029, 065, 067, 100, 135,
	 * 137 and 165.
	 */
	public static final int[] attributeIdGroup064 = new int[]{
												2130968983};
	/**
	 * Six ids. 2130969106 and 2130969604 also appear together in groups 038 and 067.
	 */
	public static final int[] attributeIdGroup065 = new int[]{
												2130968810,
												2130968983,
												2130969019,
												2130969106,
												2130969604,
												2130969609};
	/**
	 * Two consecutive ids, 2130968676 and 2130968677. The first is also the only id of group 068.
	 */
	public static final int[] attributeIdGroup066 = new int[]{
												2130968676,
												2130968677};
	/**
	 * 17 ids. The pair 2130969592 and 2130969595 at positions 13 and 14 is the content of group
	 * 109.
	 */
	public static final int[] attributeIdGroup067 = new int[]{
												16842766,
												2130968657,
												2130968658,
												2130968699,
												2130968983,
												2130968998,
												2130969033,
												2130969035,
												2130969106,
												2130969117,
												2130969350,
												2130969525,
												2130969560,
												2130969592,
												2130969595,
												2130969604,
												2130969918};
	/**
	 * One id, 2130968676, the same value as position 0 of group 066.
	 */
	public static final int[] attributeIdGroup068 = new int[]{
												2130968676};
	/**
	 * Two ids, 2130969177 and 2130969280.
	 */
	public static final int[] attributeIdGroup069 = new int[]{
												2130969177,
												2130969280};
	/**
	 * Three consecutive ids, 2130969074 to 2130969076.
	 */
	public static final int[] attributeIdGroup070 = new int[]{
												2130969074,
												2130969075,
												2130969076};
	/**
	 * Seven consecutive ids, 2130969079 to 2130969085. Position i holds 2130969079 + i.
	 */
	public static final int[] attributeIdGroup071 = new int[]{
												2130969079,
												2130969080,
												2130969081,
												2130969082,
												2130969083,
												2130969084,
												2130969085};
	/**
	 * Ten ids: five smaller values, 16844082 to 16844144, at positions 0 to 4, then 2130969077,
	 * the run 2130969086 to 2130969088, and 2130969899.
	 */
	public static final int[] attributeIdGroup072 = new int[]{
												16844082,
												16844083,
												16844095,
												16844143,
												16844144,
												2130969077,
												2130969086,
												2130969087,
												2130969088,
												2130969899};
	/**
	 * Three ids: 16843017, 16843264 and 2130969090.
	 */
	public static final int[] attributeIdGroup073 = new int[]{
												16843017,
												16843264,
												2130969090};
	/**
	 * Three ids. Removing 16842960 from the middle gives group 075, so position 1 means 16842960
	 * here but 16842961 there.
	 */
	public static final int[] attributeIdGroup074 = new int[]{
												16842755,
												16842960,
												16842961};
	/**
	 * Two ids, the first and last entries of group 074.
	 */
	public static final int[] attributeIdGroup075 = new int[]{
												16842755,
												16842961};
	/**
	 * One id, 16842755. Group 062 has the same content but is a separate array.
	 */
	public static final int[] attributeIdGroup076 = new int[]{
												16842755};
	/**
	 * Four ids: 2130969028, 2130969029, 2130969034 and 2130969036.
	 */
	public static final int[] attributeIdGroup077 = new int[]{
												2130969028,
												2130969029,
												2130969034,
												2130969036};
	/**
	 * Twelve ids, from 16843165 to 16844051, with the run 16844048 to 16844051 at positions 8 to
	 * 11.
	 */
	public static final int[] attributeIdGroup078 = new int[]{
												16843165,
												16843166,
												16843169,
												16843170,
												16843171,
												16843172,
												16843265,
												16843275,
												16844048,
												16844049,
												16844050,
												16844051};
	/**
	 * Two ids. 16843173 also appears in groups 050 and 134.
	 */
	public static final int[] attributeIdGroup079 = new int[]{
												16843173,
												16844052};
	/**
	 * Four ids: 16842976, 16843049, 16843685 and 2130968951.
	 */
	public static final int[] attributeIdGroup080 = new int[]{
												16842976,
												16843049,
												16843685,
												2130968951};
	/**
	 * 14 ids, including the consecutive run 2130969130 to 2130969133.
	 */
	public static final int[] attributeIdGroup081 = new int[]{
												2130968625,
												2130968688,
												2130968717,
												2130968891,
												2130968911,
												2130969130,
												2130969131,
												2130969132,
												2130969133,
												2130969478,
												2130969563,
												2130969566,
												2130969570,
												2130969930};
	/**
	 * Seven ids, repeated in the same order at positions 13 to 19 of group 032. The first three
	 * are consecutive, 2130969304 to 2130969306.
	 */
	public static final int[] attributeIdGroup082 = new int[]{
												2130969304,
												2130969305,
												2130969306,
												2130969480,
												2130969482,
												2130969483,
												2130969486};
	/**
	 * 19 ids, starting with the run 16843551 to 16843560. Group 187 repeats 16843552 through
	 * 16843560, 16843770, 16843840 and 2130969890, but none of this array's other ids.
	 */
	public static final int[] attributeIdGroup083 = new int[]{
												16843551,
												16843552,
												16843553,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843770,
												16843840,
												2130968913,
												2130969091,
												2130969416,
												2130969418,
												2130969890,
												2130969892,
												2130969894};
	/**
	 * 21 ids. The first 16 entries match group 089 position for position. After that the arrays
	 * differ: this one ends with the run 2130969932 to 2130969936, while group 089 runs from
	 * 2130969931 to 2130969935.
	 */
	public static final int[] attributeIdGroup084 = new int[]{
												16843551,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843770,
												16843840,
												2130968913,
												2130969091,
												2130969416,
												2130969418,
												2130969892,
												2130969894,
												2130969932,
												2130969933,
												2130969934,
												2130969935,
												2130969936};
	/**
	 * The third empty array, length 0, like groups 004 and 017.
	 */
	public static final int[] attributeIdGroup085 = new int[]{
												};
	/**
	 * The fourth empty array, length 0. It is a separate object from group 085 even though neither
	 * holds anything.
	 */
	public static final int[] attributeIdGroup086 = new int[]{
												};
	/**
	 * The fifth empty array, length 0.
	 */
	public static final int[] attributeIdGroup087 = new int[]{
												};
	/**
	 * Twelve ids, including the consecutive run 2130969498 to 2130969501.
	 */
	public static final int[] attributeIdGroup088 = new int[]{
												2130968913,
												2130968955,
												2130969091,
												2130969185,
												2130969418,
												2130969496,
												2130969498,
												2130969499,
												2130969500,
												2130969501,
												2130969615,
												2130969892};
	/**
	 * 21 ids. Position 16 holds 2130969931 here but 2130969932 in group 084, so index 16 is the
	 * first place the two arrays disagree.
	 */
	public static final int[] attributeIdGroup089 = new int[]{
												16843551,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843770,
												16843840,
												2130968913,
												2130969091,
												2130969416,
												2130969418,
												2130969892,
												2130969894,
												2130969931,
												2130969932,
												2130969933,
												2130969934,
												2130969935};
	/**
	 * 13 ids, with the short runs 2130969418 to 2130969420, 2130969896 to 2130969898 and
	 * 2130969925 to 2130969927.
	 */
	public static final int[] attributeIdGroup090 = new int[]{
												2130969091,
												2130969418,
												2130969419,
												2130969420,
												2130969468,
												2130969470,
												2130969471,
												2130969896,
												2130969897,
												2130969898,
												2130969925,
												2130969926,
												2130969927};
	/**
	 * 76 ids. Much of its middle comes from the run beginning at 2130969206 that also fills groups
	 * 052, 053 and 057, but here the run skips 2130969240. It ends with four ids (2130969349,
	 * 2130969354, 2130969379 and 2130969386) that none of groups 052, 053, 056 or 057 holds.
	 */
	public static final int[] attributeIdGroup091 = new int[]{
												16842948,
												16842996,
												16842997,
												16842999,
												16843000,
												16843001,
												16843002,
												16843701,
												16843702,
												2130968673,
												2130968674,
												2130968675,
												2130968750,
												2130968872,
												2130968873,
												2130969096,
												2130969206,
												2130969207,
												2130969208,
												2130969209,
												2130969210,
												2130969211,
												2130969212,
												2130969213,
												2130969214,
												2130969215,
												2130969216,
												2130969217,
												2130969218,
												2130969219,
												2130969220,
												2130969221,
												2130969222,
												2130969223,
												2130969224,
												2130969225,
												2130969226,
												2130969227,
												2130969228,
												2130969229,
												2130969230,
												2130969231,
												2130969232,
												2130969233,
												2130969234,
												2130969235,
												2130969236,
												2130969237,
												2130969238,
												2130969239,
												2130969241,
												2130969242,
												2130969243,
												2130969244,
												2130969245,
												2130969246,
												2130969247,
												2130969248,
												2130969249,
												2130969250,
												2130969251,
												2130969253,
												2130969254,
												2130969255,
												2130969256,
												2130969257,
												2130969258,
												2130969259,
												2130969260,
												2130969261,
												2130969264,
												2130969271,
												2130969349,
												2130969354,
												2130969379,
												2130969386};
	/**
	 * Nine ids, from 2130969381 to 2130969606.
	 */
	public static final int[] attributeIdGroup092 = new int[]{
												2130969381,
												2130969382,
												2130969384,
												2130969424,
												2130969435,
												2130969586,
												2130969602,
												2130969603,
												2130969606};
	/**
	 * Nine ids: 16842927, 16842948, the run 16843046 to 16843048, then 2130968943, 2130968948,
	 * 2130969373 and 2130969601.
	 */
	public static final int[] attributeIdGroup093 = new int[]{
												16842927,
												16842948,
												16843046,
												16843047,
												16843048,
												2130968943,
												2130968948,
												2130969373,
												2130969601};
	/**
	 * Four ids. 16842931 at position 0 is the only id of group 002.
	 */
	public static final int[] attributeIdGroup094 = new int[]{
												16842931,
												16842996,
												16842997,
												16843137};
	/**
	 * Two ids, 2130969136 and 2130969140.
	 */
	public static final int[] attributeIdGroup095 = new int[]{
												2130969136,
												2130969140};
	/**
	 * Two consecutive ids, 16843436 and 16843437.
	 */
	public static final int[] attributeIdGroup096 = new int[]{
												16843436,
												16843437};
	/**
	 * Four consecutive ids, 2130968650 to 2130968653.
	 */
	public static final int[] attributeIdGroup097 = new int[]{
												2130968650,
												2130968651,
												2130968652,
												2130968653};
	/**
	 * Six consecutive ids, 2130969307 to 2130969312.
	 */
	public static final int[] attributeIdGroup098 = new int[]{
												2130969307,
												2130969308,
												2130969309,
												2130969310,
												2130969311,
												2130969312};
	/**
	 * Three ids. 16843296 also appears in group 156.
	 */
	public static final int[] attributeIdGroup099 = new int[]{
												16843296,
												2130969610,
												2130969611};
	/**
	 * 21 ids. The run 16843191 to 16843194 at positions 1 to 4 also opens group 103. The array
	 * ends with 2130969592, 2130969595, 2130969696 and 2130969697, the same four ids that end
	 * group 160.
	 */
	public static final int[] attributeIdGroup100 = new int[]{
												16842964,
												16843191,
												16843192,
												16843193,
												16843194,
												16843237,
												2130968657,
												2130968658,
												2130968899,
												2130968983,
												2130969118,
												2130969120,
												2130969121,
												2130969122,
												2130969124,
												2130969125,
												2130969560,
												2130969592,
												2130969595,
												2130969696,
												2130969697};
	/**
	 * Three ids. 2130969589 and 2130969614 also appear in group 039. Position 0 holds 2130968755,
	 * where group 039 starts with 2130968756.
	 */
	public static final int[] attributeIdGroup101 = new int[]{
												2130968755,
												2130969589,
												2130969614};
	/**
	 * Ten ids, ending with the run 2130969947 to 2130969949.
	 */
	public static final int[] attributeIdGroup102 = new int[]{
												16843277,
												2130968926,
												2130968927,
												2130968928,
												2130968929,
												2130969434,
												2130969543,
												2130969947,
												2130969948,
												2130969949};
	/**
	 * Ten ids. The first four, 16843191 to 16843194, match positions 1 to 4 of group 100.
	 */
	public static final int[] attributeIdGroup103 = new int[]{
												16843191,
												16843192,
												16843193,
												16843194,
												2130969158,
												2130969170,
												2130969171,
												2130969178,
												2130969179,
												2130969183};
	/**
	 * 18 consecutive ids, 2130969355 to 2130969372. Position i holds 2130969355 + i, so the last
	 * position, 17, holds 2130969372.
	 */
	public static final int[] attributeIdGroup104 = new int[]{
												2130969355,
												2130969356,
												2130969357,
												2130969358,
												2130969359,
												2130969360,
												2130969361,
												2130969362,
												2130969363,
												2130969364,
												2130969365,
												2130969366,
												2130969367,
												2130969368,
												2130969369,
												2130969370,
												2130969371,
												2130969372};
	/**
	 * 13 ids. 2130968757 and 2130968762 also appear in group 038.
	 */
	public static final int[] attributeIdGroup105 = new int[]{
												16843237,
												2130968734,
												2130968757,
												2130968759,
												2130968760,
												2130968761,
												2130968762,
												2130969560,
												2130969592,
												2130969595,
												2130969690,
												2130969696,
												2130969697};
	/**
	 * Three ids. Removing 2130968749 at position 1 gives group 108, and 2130969919 on its own is
	 * group 176.
	 */
	public static final int[] attributeIdGroup106 = new int[]{
												2130968729,
												2130968749,
												2130969919};
	/**
	 * Five ids. 2130968946 and 2130968947 also appear in group 137.
	 */
	public static final int[] attributeIdGroup107 = new int[]{
												2130968944,
												2130968946,
												2130968947,
												2130968949,
												2130969193};
	/**
	 * Two ids: group 106 without its middle entry.
	 */
	public static final int[] attributeIdGroup108 = new int[]{
												2130968729,
												2130969919};
	/**
	 * Two ids, 2130969592 and 2130969595. The same pair also appears inside groups 032, 038, 067,
	 * 100, 105, 137, 160 and 183.
	 */
	public static final int[] attributeIdGroup109 = new int[]{
												2130969592,
												2130969595};
	/**
	 * Three ids. Positions 1 and 2 match group 111; position 0 differs, with 16843958 here and
	 * 16842804 there.
	 */
	public static final int[] attributeIdGroup110 = new int[]{
												16843958,
												16844159,
												2130969276};
	/**
	 * Three ids, the same as group 110 except at position 0.
	 */
	public static final int[] attributeIdGroup111 = new int[]{
												16842804,
												16844159,
												2130969276};
	/**
	 * Two ids, 2130968797 and 2130969186.
	 */
	public static final int[] attributeIdGroup112 = new int[]{
												2130968797,
												2130969186};
	/**
	 * Five ids. 2130969428 also appears in group 029.
	 */
	public static final int[] attributeIdGroup113 = new int[]{
												2130969300,
												2130969302,
												2130969428,
												2130969707,
												2130969851};
	/**
	 * Six ids. Five of them, all except 16843232, also appear in group 115, which has 16843233 to
	 * 16843237 instead.
	 */
	public static final int[] attributeIdGroup114 = new int[]{
												16842766,
												16842960,
												16843156,
												16843230,
												16843231,
												16843232};
	/**
	 * 23 ids: 13 smaller values from 16842754 to 16843375, then ten values from 2130968592 upward.
	 */
	public static final int[] attributeIdGroup115 = new int[]{
												16842754,
												16842766,
												16842960,
												16843014,
												16843156,
												16843230,
												16843231,
												16843233,
												16843234,
												16843235,
												16843236,
												16843237,
												16843375,
												2130968592,
												2130968612,
												2130968614,
												2130968624,
												2130968876,
												2130969124,
												2130969125,
												2130969467,
												2130969599,
												2130969875};
	/**
	 * Nine ids: 16842926, the run 16843052 to 16843057, then 2130969524 and 2130969700.
	 */
	public static final int[] attributeIdGroup116 = new int[]{
												16842926,
												16843052,
												16843053,
												16843054,
												16843055,
												16843056,
												16843057,
												2130969524,
												2130969700};
	/**
	 * One id, 2130969377.
	 */
	public static final int[] attributeIdGroup117 = new int[]{
												2130969377};
	/**
	 * Six consecutive ids, 2130969387 to 2130969392.
	 */
	public static final int[] attributeIdGroup118 = new int[]{
												2130969387,
												2130969388,
												2130969389,
												2130969390,
												2130969391,
												2130969392};
	/**
	 * Ten ids. 2130968627 and 2130968628 at positions 0 and 1 also appear in groups 052, 056 and
	 * 057.
	 */
	public static final int[] attributeIdGroup119 = new int[]{
												2130968627,
												2130968628,
												2130968955,
												2130969415,
												2130969417,
												2130969496,
												2130969535,
												2130969536,
												2130969537,
												2130969892};
	/**
	 * Eight consecutive ids, 2130969405 to 2130969412.
	 */
	public static final int[] attributeIdGroup120 = new int[]{
												2130969405,
												2130969406,
												2130969407,
												2130969408,
												2130969409,
												2130969410,
												2130969411,
												2130969412};
	/**
	 * Two ids, 2130969469 and 2130969472.
	 */
	public static final int[] attributeIdGroup121 = new int[]{
												2130969469,
												2130969472};
	/**
	 * 25 ids. Nine smaller values, 16842901 to 16844085, fill positions 0 to 8. Sixteen larger
	 * ones follow, including the runs 2130969792 to 2130969796 and 2130969823 to 2130969826.
	 */
	public static final int[] attributeIdGroup122 = new int[]{
												16842901,
												16842902,
												16842903,
												16842904,
												16842927,
												16843087,
												16843108,
												16843692,
												16844085,
												2130968697,
												2130968698,
												2130969571,
												2130969792,
												2130969793,
												2130969794,
												2130969795,
												2130969796,
												2130969814,
												2130969815,
												2130969816,
												2130969817,
												2130969823,
												2130969824,
												2130969825,
												2130969826};
	/**
	 * Six ids, from 2130968631 to 2130969605.
	 */
	public static final int[] attributeIdGroup123 = new int[]{
												2130968631,
												2130968912,
												2130969196,
												2130969393,
												2130969416,
												2130969605};
	/**
	 * Two ids. 2130969197 also appears in group 188.
	 */
	public static final int[] attributeIdGroup124 = new int[]{
												2130968930,
												2130969197};
	/**
	 * Three consecutive ids, 2130969750 to 2130969752.
	 */
	public static final int[] attributeIdGroup125 = new int[]{
												2130969750,
												2130969751,
												2130969752};
	/**
	 * Eleven ids, with the run 2130969512 to 2130969516 at positions 5 to 9.
	 */
	public static final int[] attributeIdGroup126 = new int[]{
												16842960,
												2130968938,
												2130968999,
												2130969007,
												2130969194,
												2130969512,
												2130969513,
												2130969514,
												2130969515,
												2130969516,
												2130969556};
	/**
	 * Four ids: 16842755, 16843245, 2130968635 and 2130969465.
	 */
	public static final int[] attributeIdGroup127 = new int[]{
												16842755,
												16843245,
												2130968635,
												2130969465};
	/**
	 * Four ids. 2130968578 at position 1 also appears in group 008.
	 */
	public static final int[] attributeIdGroup128 = new int[]{
												16844014,
												2130968578,
												2130969378,
												2130969917};
	/**
	 * One id, 2130969681.
	 */
	public static final int[] attributeIdGroup129 = new int[]{
												2130969681};
	/**
	 * One id, 2130969425.
	 */
	public static final int[] attributeIdGroup130 = new int[]{
												2130969425};
	/**
	 * One id, 2130968931.
	 */
	public static final int[] attributeIdGroup131 = new int[]{
												2130968931};
	/**
	 * One id, 2130969095.
	 */
	public static final int[] attributeIdGroup132 = new int[]{
												2130969095};
	/**
	 * 18 ids. 2130968649 at position 0 also opens group 024, and the run 2130968960 to 2130968963
	 * sits at positions 2 to 5.
	 */
	public static final int[] attributeIdGroup133 = new int[]{
												2130968649,
												2130968958,
												2130968960,
												2130968961,
												2130968962,
												2130968963,
												2130968965,
												2130968966,
												2130968967,
												2130969579,
												2130969581,
												2130969620,
												2130969753,
												2130969811,
												2130969812,
												2130969818,
												2130969819,
												2130969822};
	/**
	 * Five ids. 2130969592 is here but 2130969595 is not, unlike group 109, which holds both.
	 */
	public static final int[] attributeIdGroup134 = new int[]{
												16843093,
												16843097,
												16843173,
												2130969303,
												2130969592};
	/**
	 * 14 ids. 2130969183 also appears in groups 103 and 137.
	 */
	public static final int[] attributeIdGroup135 = new int[]{
												2130968657,
												2130968983,
												2130969156,
												2130969157,
												2130969162,
												2130969163,
												2130969167,
												2130969168,
												2130969169,
												2130969181,
												2130969182,
												2130969183,
												2130969191,
												2130969374};
	/**
	 * Five ids. 2130969480 and 2130969486 also appear in groups 032 and 082.
	 */
	public static final int[] attributeIdGroup136 = new int[]{
												2130969099,
												2130969165,
												2130969375,
												2130969480,
												2130969486};
	/**
	 * 35 ids: four smaller values from 16842931 to 16843039, then 31 values from 2130968702
	 * upward. It shares several ids with group 135, such as 2130969157 and 2130969374.
	 */
	public static final int[] attributeIdGroup137 = new int[]{
												16842931,
												16842964,
												16842973,
												16843039,
												2130968702,
												2130968946,
												2130968947,
												2130968974,
												2130968983,
												2130969099,
												2130969157,
												2130969159,
												2130969161,
												2130969162,
												2130969163,
												2130969164,
												2130969169,
												2130969170,
												2130969171,
												2130969172,
												2130969173,
												2130969174,
												2130969175,
												2130969176,
												2130969180,
												2130969183,
												2130969184,
												2130969374,
												2130969592,
												2130969595,
												2130969701,
												2130969702,
												2130969703,
												2130969704,
												2130969876};
	/**
	 * Three ids: 16842753, 16842960 and 2130969569.
	 */
	public static final int[] attributeIdGroup138 = new int[]{
												16842753,
												16842960,
												2130969569};
	/**
	 * 29 consecutive ids, 2130969436 to 2130969464. Position i holds 2130969436 + i, so position
	 * 28 holds 2130969464.
	 */
	public static final int[] attributeIdGroup139 = new int[]{
												2130969436,
												2130969437,
												2130969438,
												2130969439,
												2130969440,
												2130969441,
												2130969442,
												2130969443,
												2130969444,
												2130969445,
												2130969446,
												2130969447,
												2130969448,
												2130969449,
												2130969450,
												2130969451,
												2130969452,
												2130969453,
												2130969454,
												2130969455,
												2130969456,
												2130969457,
												2130969458,
												2130969459,
												2130969460,
												2130969461,
												2130969462,
												2130969463,
												2130969464};
	/**
	 * Two ids, 2130968794 and 2130969748.
	 */
	public static final int[] attributeIdGroup140 = new int[]{
												2130968794,
												2130969748};
	/**
	 * 19 ids, including the run 2130969630 to 2130969634 at positions 11 to 15.
	 */
	public static final int[] attributeIdGroup141 = new int[]{
												2130968640,
												2130968952,
												2130968953,
												2130968954,
												2130969274,
												2130969345,
												2130969353,
												2130969422,
												2130969432,
												2130969474,
												2130969562,
												2130969630,
												2130969631,
												2130969632,
												2130969633,
												2130969634,
												2130969877,
												2130969878,
												2130969880};
	/**
	 * Six ids, the same in content and order as group 174, but a separate array object.
	 */
	public static final int[] attributeIdGroup142 = new int[]{
												2130968638,
												2130969487,
												2130969541,
												2130969635,
												2130969847,
												2130969950};
	/**
	 * One id, 2130969698.
	 */
	public static final int[] attributeIdGroup143 = new int[]{
												2130969698};
	/**
	 * Three consecutive ids, 2130969532 to 2130969534.
	 */
	public static final int[] attributeIdGroup144 = new int[]{
												2130969532,
												2130969533,
												2130969534};
	/**
	 * Three ids. 16843126 also appears in group 166.
	 */
	public static final int[] attributeIdGroup145 = new int[]{
												16843126,
												16843465,
												2130969477};
	/**
	 * One id, 2130969687.
	 */
	public static final int[] attributeIdGroup146 = new int[]{
												2130969687};
	/**
	 * Two ids, 2130969135 and 2130969572.
	 */
	public static final int[] attributeIdGroup147 = new int[]{
												2130969135,
												2130969572};
	/**
	 * Five ids, each of which also appears in group 052: 16842972, 16843551, 2130969240,
	 * 2130969416 and 2130969928.
	 */
	public static final int[] attributeIdGroup148 = new int[]{
												16842972,
												16843551,
												2130969240,
												2130969416,
												2130969928};
	/**
	 * One id, 2130969335, which is also at position 1 of group 044.
	 */
	public static final int[] attributeIdGroup149 = new int[]{
												2130969335};
	/**
	 * Two ids, 2130969383 and 2130969920.
	 */
	public static final int[] attributeIdGroup150 = new int[]{
												2130969383,
												2130969920};
	/**
	 * Two ids, 2130969479 and 2130969485.
	 */
	public static final int[] attributeIdGroup151 = new int[]{
												2130969479,
												2130969485};
	/**
	 * Twelve ids, with the run 2130969037 to 2130969041 at positions 3 to 7.
	 */
	public static final int[] attributeIdGroup152 = new int[]{
												16842948,
												16842987,
												16842993,
												2130969037,
												2130969038,
												2130969039,
												2130969040,
												2130969041,
												2130969198,
												2130969557,
												2130969621,
												2130969678};
	/**
	 * Eight ids. 2130969797 and 2130969820 also appear in group 180.
	 */
	public static final int[] attributeIdGroup153 = new int[]{
												2130969352,
												2130969564,
												2130969567,
												2130969568,
												2130969699,
												2130969797,
												2130969810,
												2130969820};
	/**
	 * One id, 2130969150.
	 */
	public static final int[] attributeIdGroup154 = new int[]{
												2130969150};
	/**
	 * One id, 2130968683.
	 */
	public static final int[] attributeIdGroup155 = new int[]{
												2130968683};
	/**
	 * 17 ids. 16843039 at position 1 also appears in many other arrays here, including groups 032,
	 * 038 and 052.
	 */
	public static final int[] attributeIdGroup156 = new int[]{
												16842970,
												16843039,
												16843296,
												16843364,
												2130968800,
												2130968867,
												2130968932,
												2130969094,
												2130969126,
												2130969195,
												2130969538,
												2130969539,
												2130969577,
												2130969578,
												2130969705,
												2130969714,
												2130969929};
	/**
	 * 15 ids, from 2130968632 to 2130969879.
	 */
	public static final int[] attributeIdGroup157 = new int[]{
												2130968632,
												2130968634,
												2130968799,
												2130968989,
												2130969344,
												2130969527,
												2130969530,
												2130969531,
												2130969561,
												2130969565,
												2130969680,
												2130969715,
												2130969830,
												2130969833,
												2130969879};
	/**
	 * One id, 2130969584.
	 */
	public static final int[] attributeIdGroup158 = new int[]{
												2130969584};
	/**
	 * Ten ids: the run 2130968894 to 2130968904 without 2130968899, which appears in group 100
	 * instead.
	 */
	public static final int[] attributeIdGroup159 = new int[]{
												2130968894,
												2130968895,
												2130968896,
												2130968897,
												2130968898,
												2130968900,
												2130968901,
												2130968902,
												2130968903,
												2130968904};
	/**
	 * Eleven ids: the full run 2130968883 to 2130968889, then 2130969592, 2130969595, 2130969696
	 * and 2130969697.
	 */
	public static final int[] attributeIdGroup160 = new int[]{
												2130968883,
												2130968884,
												2130968885,
												2130968886,
												2130968887,
												2130968888,
												2130968889,
												2130969592,
												2130969595,
												2130969696,
												2130969697};
	/**
	 * 22 ids. Five smaller values from 16842766 to 16843487 come first, then the rest, including
	 * the run 2130969882 to 2130969884.
	 */
	public static final int[] attributeIdGroup161 = new int[]{
												16842766,
												16842788,
												16843078,
												16843486,
												16843487,
												2130969097,
												2130969098,
												2130969189,
												2130969190,
												2130969831,
												2130969832,
												2130969834,
												2130969835,
												2130969836,
												2130969840,
												2130969841,
												2130969842,
												2130969846,
												2130969882,
												2130969883,
												2130969884,
												2130969886};
	/**
	 * 28 ids, all from 2130969637 to 2130969674. Position 0 holds 2130969637 and position 26 holds
	 * 2130969673, the two ids that groups 025 and 028 also hold.
	 */
	public static final int[] attributeIdGroup162 = new int[]{
												2130969637,
												2130969639,
												2130969640,
												2130969641,
												2130969648,
												2130969649,
												2130969650,
												2130969651,
												2130969654,
												2130969655,
												2130969656,
												2130969657,
												2130969658,
												2130969659,
												2130969660,
												2130969661,
												2130969662,
												2130969663,
												2130969665,
												2130969666,
												2130969667,
												2130969668,
												2130969669,
												2130969670,
												2130969671,
												2130969672,
												2130969673,
												2130969674};
	/**
	 * Two consecutive ids, 2130969269 and 2130969270.
	 */
	public static final int[] attributeIdGroup163 = new int[]{
												2130969269,
												2130969270};
	/**
	 * Three consecutive ids, 2130969617 to 2130969619.
	 */
	public static final int[] attributeIdGroup164 = new int[]{
												2130969617,
												2130969618,
												2130969619};
	/**
	 * Eight ids. 16843039 at position 0 comes before seven larger values from 2130968613 to
	 * 2130969346.
	 */
	public static final int[] attributeIdGroup165 = new int[]{
												16843039,
												2130968613,
												2130968629,
												2130968654,
												2130968657,
												2130968658,
												2130968983,
												2130969346};
	/**
	 * Five ids. 2130969519 at the end also appears in groups 001 and 185.
	 */
	public static final int[] attributeIdGroup166 = new int[]{
												16842930,
												16843126,
												16843131,
												16843362,
												2130969519};
	/**
	 * Three ids: 2130969526, 2130969582 and 2130969583.
	 */
	public static final int[] attributeIdGroup167 = new int[]{
												2130969526,
												2130969582,
												2130969583};
	/**
	 * Seven ids, ending with the run 2130969625 to 2130969628, the same four ids that end group
	 * 169.
	 */
	public static final int[] attributeIdGroup168 = new int[]{
												2130968792,
												2130969042,
												2130969043,
												2130969625,
												2130969626,
												2130969627,
												2130969628};
	/**
	 * Five ids: 2130969506, then the run 2130969625 to 2130969628, which group 168 also holds.
	 */
	public static final int[] attributeIdGroup169 = new int[]{
												2130969506,
												2130969625,
												2130969626,
												2130969627,
												2130969628};
	/**
	 * Two ids. 2130968874 also opens group 189.
	 */
	public static final int[] attributeIdGroup170 = new int[]{
												16842960,
												2130968874};
	/**
	 * Six ids, the same in content and order as group 011, but held in a separate array.
	 */
	public static final int[] attributeIdGroup171 = new int[]{
												16843036,
												16843156,
												16843157,
												16843158,
												16843532,
												16843533};
	/**
	 * One id, 16843161, which is also at position 1 of group 012 and position 0 of group 013.
	 */
	public static final int[] attributeIdGroup172 = new int[]{
												16843161};
	/**
	 * One id, 2130968933.
	 */
	public static final int[] attributeIdGroup173 = new int[]{
												2130968933};
	/**
	 * Six ids, matching group 142 entry for entry. A write to one array's elements does not reach
	 * the other.
	 */
	public static final int[] attributeIdGroup174 = new int[]{
												2130968638,
												2130969487,
												2130969541,
												2130969635,
												2130969847,
												2130969950};
	/**
	 * 14 ids: 16843044, 16843045 and 16843074, then eleven larger values ending with 2130969888
	 * and 2130969889.
	 */
	public static final int[] attributeIdGroup175 = new int[]{
												16843044,
												16843045,
												16843074,
												2130969607,
												2130969629,
												2130969716,
												2130969717,
												2130969719,
												2130969837,
												2130969838,
												2130969839,
												2130969881,
												2130969888,
												2130969889};
	/**
	 * One id, 2130969919, the last entry of groups 106 and 108.
	 */
	public static final int[] attributeIdGroup176 = new int[]{
												2130969919};
	/**
	 * Three ids: 16842754, 16842994 and 16843087.
	 */
	public static final int[] attributeIdGroup177 = new int[]{
												16842754,
												16842994,
												16843087};
	/**
	 * 26 ids from 2130969720 to 2130969747. They are consecutive up to 2130969741, then the run
	 * skips 2130969742 and 2130969744.
	 */
	public static final int[] attributeIdGroup178 = new int[]{
												2130969720,
												2130969721,
												2130969722,
												2130969723,
												2130969724,
												2130969725,
												2130969726,
												2130969727,
												2130969728,
												2130969729,
												2130969730,
												2130969731,
												2130969732,
												2130969733,
												2130969734,
												2130969735,
												2130969736,
												2130969737,
												2130969738,
												2130969739,
												2130969740,
												2130969741,
												2130969743,
												2130969745,
												2130969746,
												2130969747};
	/**
	 * 16 ids. The last four, 2130969078, 2130969087, 2130969754 and 2130969813, also appear in
	 * group 021.
	 */
	public static final int[] attributeIdGroup179 = new int[]{
												16842901,
												16842902,
												16842903,
												16842904,
												16842906,
												16842907,
												16843105,
												16843106,
												16843107,
												16843108,
												16843692,
												16844165,
												2130969078,
												2130969087,
												2130969754,
												2130969813};
	/**
	 * Eight ids. 2130969613 also appears in group 039, and 2130969797 and 2130969820 also appear
	 * in group 153.
	 */
	public static final int[] attributeIdGroup180 = new int[]{
												2130968829,
												2130968845,
												2130969558,
												2130969559,
												2130969613,
												2130969753,
												2130969797,
												2130969820};
	/**
	 * 14 ids. The pairs 2130968697 and 2130968698 and 2130969814 and 2130969815 also appear in
	 * group 122.
	 */
	public static final int[] attributeIdGroup181 = new int[]{
												16842901,
												16842902,
												16842903,
												16843087,
												16843105,
												16843106,
												16843107,
												16843108,
												16843692,
												2130968697,
												2130968698,
												2130969801,
												2130969814,
												2130969815};
	/**
	 * One id, 2130969805.
	 */
	public static final int[] attributeIdGroup182 = new int[]{
												2130969805};
	/**
	 * 67 ids: seven smaller values from 16842766 to 16843098, then 60 larger ones, with runs such
	 * as 2130968706 to 2130968716 and 2130969682 to 2130969686.
	 */
	public static final int[] attributeIdGroup183 = new int[]{
												16842766,
												16842906,
												16843039,
												16843071,
												16843088,
												16843095,
												16843098,
												2130968706,
												2130968707,
												2130968708,
												2130968709,
												2130968710,
												2130968711,
												2130968712,
												2130968713,
												2130968714,
												2130968715,
												2130968716,
												2130968905,
												2130968906,
												2130968907,
												2130968908,
												2130968909,
												2130968910,
												2130968990,
												2130968991,
												2130968992,
												2130968993,
												2130968994,
												2130968995,
												2130969000,
												2130969001,
												2130969002,
												2130969003,
												2130969004,
												2130969005,
												2130969006,
												2130969010,
												2130969101,
												2130969102,
												2130969103,
												2130969104,
												2130969109,
												2130969110,
												2130969111,
												2130969112,
												2130969491,
												2130969492,
												2130969493,
												2130969494,
												2130969495,
												2130969507,
												2130969508,
												2130969509,
												2130969521,
												2130969522,
												2130969523,
												2130969592,
												2130969595,
												2130969682,
												2130969683,
												2130969684,
												2130969685,
												2130969686,
												2130969711,
												2130969712,
												2130969713};
	/**
	 * Three ids: 16842804, then the consecutive pair 2130968996 and 2130968997.
	 */
	public static final int[] attributeIdGroup184 = new int[]{
												16842804,
												2130968996,
												2130968997};
	/**
	 * 30 ids. The run 2130968877 to 2130968882 at positions 5 to 10 also appears in group 001.
	 */
	public static final int[] attributeIdGroup185 = new int[]{
												16842927,
												16843072,
												2130968724,
												2130968808,
												2130968809,
												2130968877,
												2130968878,
												2130968879,
												2130968880,
												2130968881,
												2130968882,
												2130969299,
												2130969301,
												2130969347,
												2130969374,
												2130969426,
												2130969427,
												2130969519,
												2130969706,
												2130969708,
												2130969709,
												2130969850,
												2130969854,
												2130969855,
												2130969856,
												2130969857,
												2130969858,
												2130969859,
												2130969861,
												2130969862};
	/**
	 * Eight ids: seven smaller values from 16842804 to 16843087, then 2130968657.
	 */
	public static final int[] attributeIdGroup186 = new int[]{
												16842804,
												16842904,
												16842965,
												16842998,
												16843071,
												16843072,
												16843087,
												2130968657};
	/**
	 * Twelve ids: the run 16843552 to 16843560, then 16843770, 16843840 and 2130969890.
	 */
	public static final int[] attributeIdGroup187 = new int[]{
												16843552,
												16843553,
												16843554,
												16843555,
												16843556,
												16843557,
												16843558,
												16843559,
												16843560,
												16843770,
												16843840,
												2130969890};
	/**
	 * Eleven ids. 2130969891 also appears in group 194.
	 */
	public static final int[] attributeIdGroup188 = new int[]{
												16842960,
												2130968647,
												2130968870,
												2130968871,
												2130968978,
												2130969197,
												2130969413,
												2130969496,
												2130969679,
												2130969891,
												2130969893};
	/**
	 * Five ids: 2130968874, then the consecutive run 2130969552 to 2130969555.
	 */
	public static final int[] attributeIdGroup189 = new int[]{
												2130968874,
												2130969552,
												2130969553,
												2130969554,
												2130969555};
	/**
	 * Five ids. 16842752 at position 0 is the smallest value in any array of this class.
	 */
	public static final int[] attributeIdGroup190 = new int[]{
												16842752,
												16842970,
												2130969481,
												2130969484,
												2130969827};
	/**
	 * Three ids: 16842964, then 2130968657 and 2130968658, a pair also found in groups 067, 100
	 * and 165.
	 */
	public static final int[] attributeIdGroup191 = new int[]{
												16842964,
												2130968657,
												2130968658};
	/**
	 * One id, 16842948, the value that opens groups 052, 053, 056, 057 and 091.
	 */
	public static final int[] attributeIdGroup192 = new int[]{
												16842948};
	/**
	 * Three ids: 16842960, then the consecutive pair 16842994 and 16842995.
	 */
	public static final int[] attributeIdGroup193 = new int[]{
												16842960,
												16842994,
												16842995};
	/**
	 * 15 ids. 2130968576 and 2130968577 at positions 1 and 2 are the lowest ids in this class that
	 * are above 2130968000.
	 */
	public static final int[] attributeIdGroup194 = new int[]{
												16842960,
												2130968576,
												2130968577,
												2130968793,
												2130968978,
												2130969127,
												2130969128,
												2130969413,
												2130969418,
												2130969473,
												2130969496,
												2130969591,
												2130969891,
												2130969916,
												2130969924};
	/**
	 * One id, 2130968869, which also appears in group 053.
	 */
	public static final int[] attributeIdGroup195 = new int[]{
												2130968869};
	/**
	 * Three consecutive ids, 2130969900 to 2130969902. Group 197 continues the sequence from
	 * 2130969903.
	 */
	public static final int[] attributeIdGroup196 = new int[]{
												2130969900,
												2130969901,
												2130969902};
	/**
	 * 13 consecutive ids, 2130969903 to 2130969915, in the last array of the class. Position i
	 * holds 2130969903 + i, so position 12 holds 2130969915.
	 */
	public static final int[] attributeIdGroup197 = new int[]{
												2130969903,
												2130969904,
												2130969905,
												2130969906,
												2130969907,
												2130969908,
												2130969909,
												2130969910,
												2130969911,
												2130969912,
												2130969913,
												2130969914,
												2130969915};
}
