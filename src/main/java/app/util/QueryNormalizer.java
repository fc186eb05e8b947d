/*
 * Runs a query string through a fixed chain of cleanup steps, each switched on by a bit in an
 * options mask, and keeps the result along with data gathered on the way. The constructor stores
 * the original text. normalize then calls the steps in order. Each step rewrites the shared text
 * field in place and returns the same instance, so a second call works on text that is already
 * changed. The steps remove strings found by UrlExtractor, collect variants to mask later, tidy
 * punctuation and spacing, apply NFKD, drop combining marks and surrogate pairs, fold look-alike
 * characters through a static table, mask the collected terms and digit-heavy tokens, and
 * lowercase. Counters and sets filled along the way are read through getters afterwards.
 */
package app.util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import logging.Log2;
import error.reporting.ExceptionCallback;
import text.normalizer.TextNormalizer;
import variants.VariantExpander;

/**
 * Each instance holds one query and its working state. The steps change fields rather than
 * building new objects, so the instance that normalize returns is this one.
 */
public class QueryNormalizer {
    private final TextNormalizer normalizer;
    private final LanguageTag language;
    private final Log2 logger;
    private final String logTag;
    /**
     * The input as given. It is kept unchanged while text is rewritten.
     */
    private final String original;
    /**
     * Strings that removeStopwords cut out of the text, exposed through getRemovedTerms.
     */
    private final HashSet<String> removedTerms;
    /**
     * Everything VariantExpander returned for the text as it stood after stopword removal. A set,
     * so duplicates collapse.
     */
    private final Set<String> variants;
    /**
     * The variants after cleanPunctuation, so they take the same shape as the text after
     * cleanSpacing. maskTerms replaces each of them.
     */
    private final HashSet<String> maskedTerms;
    private final ExceptionCallback errorReporter;

    /**
     * The working text. Every enabled step reads it and writes it back, so each step sees the
     * output of the steps before it.
     */
    private String text;
    /**
     * Incremented once for each code point replaced by foldCharacters, however many chars the
     * replacement has.
     */
    private int foldCount;
    /**
     * Incremented once for each space-separated token that maskNumericTokens turns into hashes.
     */
    private int syllableCount;
    /**
     * Incremented once for each char dropped by removeCombiningMarks.
     */
    private int markCount;

    // Look-alike code point -> replacement; a supplementary code point stands for itself, and any
    // other value above 0xFFFF packs two chars (high 16 bits first).
    private static final Map<Integer, Integer> foldingMap = FoldMapBuilder.build(new Map.Entry[] {
            FoldEntries.entry(73, 108), FoldEntries.entry(945, 97), FoldEntries.entry(913, 65), FoldEntries.entry(914, 66), FoldEntries.entry(949, 42899), FoldEntries.entry(948, 7839), FoldEntries.entry(917, 69), FoldEntries.entry(988, 70), FoldEntries.entry(919, 72), FoldEntries.entry(305, 105),
            FoldEntries.entry(953, 105), FoldEntries.entry(922, 75), FoldEntries.entry(921, 108), FoldEntries.entry(1575, 108), FoldEntries.entry(924, 77), FoldEntries.entry(925, 78), FoldEntries.entry(951, 110), FoldEntries.entry(959, 111), FoldEntries.entry(963, 111), FoldEntries.entry(1607, 111),
            FoldEntries.entry(927, 79), FoldEntries.entry(952, 79), FoldEntries.entry(920, 79), FoldEntries.entry(961, 112), FoldEntries.entry(929, 80), FoldEntries.entry(966, 632), FoldEntries.entry(954, 312), FoldEntries.entry(946, 223), FoldEntries.entry(931, 425), FoldEntries.entry(932, 84),
            FoldEntries.entry(964, 7451), FoldEntries.entry(965, 117), FoldEntries.entry(957, 118), FoldEntries.entry(923, 581), FoldEntries.entry(935, 88), FoldEntries.entry(947, 121), FoldEntries.entry(933, 89), FoldEntries.entry(918, 90), FoldEntries.entry(451, 33), FoldEntries.entry(660, 63),
            FoldEntries.entry(577, 63), FoldEntries.entry(42895, 183), FoldEntries.entry(5246, 98), FoldEntries.entry(5242, 100), FoldEntries.entry(5272, 74), FoldEntries.entry(5302, 76), FoldEntries.entry(5238, 80), FoldEntries.entry(5207, 85), FoldEntries.entry(5178, 86), FoldEntries.entry(5180, 581),
            FoldEntries.entry(42892, 39), FoldEntries.entry(385, 66), FoldEntries.entry(394, 68), FoldEntries.entry(420, 80), FoldEntries.entry(428, 84), FoldEntries.entry(435, 89), FoldEntries.entry(42872, 38), FoldEntries.entry(1098, 98), FoldEntries.entry(240, 8706), FoldEntries.entry(8798, 3998571),
            FoldEntries.entry(42999, 12540), FoldEntries.entry(42842, 50), FoldEntries.entry(423, 50), FoldEntries.entry(443, 50), FoldEntries.entry(42923, 51), FoldEntries.entry(540, 51), FoldEntries.entry(439, 51), FoldEntries.entry(42858, 51), FoldEntries.entry(444, 53), FoldEntries.entry(547, 56),
            FoldEntries.entry(546, 56), FoldEntries.entry(42862, 57), FoldEntries.entry(9082, 97), FoldEntries.entry(593, 97), FoldEntries.entry(1072, 97), FoldEntries.entry(11766, 867), FoldEntries.entry(1040, 65), FoldEntries.entry(5034, 65), FoldEntries.entry(5573, 65), FoldEntries.entry(42222, 65),
            FoldEntries.entry(9078, 97), FoldEntries.entry(42803, 6357089), FoldEntries.entry(42802, 4259905), FoldEntries.entry(230, 6357093), FoldEntries.entry(1237, 6357093), FoldEntries.entry(198, 4259909), FoldEntries.entry(1236, 4259909), FoldEntries.entry(42805, 6357103), FoldEntries.entry(42804, 4259919), FoldEntries.entry(42807, 6357109),
            FoldEntries.entry(42806, 4259925), FoldEntries.entry(42809, 6357110), FoldEntries.entry(42811, 6357110), FoldEntries.entry(42808, 4259926), FoldEntries.entry(42810, 4259926), FoldEntries.entry(42813, 6357113), FoldEntries.entry(42812, 4259929), FoldEntries.entry(43898, 65), FoldEntries.entry(8704, 11375), FoldEntries.entry(5572, 11375),
            FoldEntries.entry(42223, 11375), FoldEntries.entry(388, 98), FoldEntries.entry(1068, 98), FoldEntries.entry(5071, 98), FoldEntries.entry(5234, 98), FoldEntries.entry(5551, 98), FoldEntries.entry(42932, 66), FoldEntries.entry(1042, 66), FoldEntries.entry(5108, 66), FoldEntries.entry(5623, 66),
            FoldEntries.entry(42192, 66), FoldEntries.entry(595, 98), FoldEntries.entry(5235, 98), FoldEntries.entry(387, 98), FoldEntries.entry(386, 98), FoldEntries.entry(1041, 98), FoldEntries.entry(384, 98), FoldEntries.entry(1165, 98), FoldEntries.entry(1164, 98), FoldEntries.entry(1123, 98),
            FoldEntries.entry(1122, 98), FoldEntries.entry(5247, 98), FoldEntries.entry(5256, 98), FoldEntries.entry(1067, 98), FoldEntries.entry(1074, 665), FoldEntries.entry(5116, 665), FoldEntries.entry(7428, 99), FoldEntries.entry(11429, 99), FoldEntries.entry(1089, 99), FoldEntries.entry(43951, 99),
            FoldEntries.entry(11757, 872), FoldEntries.entry(11428, 67), FoldEntries.entry(1057, 67), FoldEntries.entry(5087, 67), FoldEntries.entry(42202, 67), FoldEntries.entry(162, 6488888), FoldEntries.entry(572, 6488888), FoldEntries.entry(8353, 4399339), FoldEntries.entry(1195, 99), FoldEntries.entry(1194, 67),
            FoldEntries.entry(391, 67), FoldEntries.entry(8948, 42899), FoldEntries.entry(603, 42899), FoldEntries.entry(11401, 42899), FoldEntries.entry(1108, 42899), FoldEntries.entry(1297, 42899), FoldEntries.entry(43931, 42899), FoldEntries.entry(8364, 42898), FoldEntries.entry(11400, 42898), FoldEntries.entry(1028, 42898),
            FoldEntries.entry(9079, 42899), FoldEntries.entry(893, 42815), FoldEntries.entry(1023, 42814), FoldEntries.entry(1281, 100), FoldEntries.entry(5095, 100), FoldEntries.entry(5231, 100), FoldEntries.entry(42194, 100), FoldEntries.entry(5024, 68), FoldEntries.entry(5598, 68), FoldEntries.entry(5610, 68),
            FoldEntries.entry(42195, 68), FoldEntries.entry(599, 100), FoldEntries.entry(598, 100), FoldEntries.entry(396, 100), FoldEntries.entry(273, 100), FoldEntries.entry(272, 68), FoldEntries.entry(208, 68), FoldEntries.entry(393, 68), FoldEntries.entry(42874, 42873), FoldEntries.entry(5243, 100),
            FoldEntries.entry(5255, 100), FoldEntries.entry(676, 6554141), FoldEntries.entry(675, 6553722), FoldEntries.entry(677, 6554257), FoldEntries.entry(43888, 7429), FoldEntries.entry(11833, 7839), FoldEntries.entry(1390, 7839), FoldEntries.entry(5495, 7839), FoldEntries.entry(8494, 101), FoldEntries.entry(43826, 101),
            FoldEntries.entry(1077, 101), FoldEntries.entry(1213, 101), FoldEntries.entry(11767, 868), FoldEntries.entry(8959, 69), FoldEntries.entry(1045, 69), FoldEntries.entry(11577, 69), FoldEntries.entry(5036, 69), FoldEntries.entry(42224, 69), FoldEntries.entry(583, 6619960), FoldEntries.entry(582, 4522808),
            FoldEntries.entry(1215, 101), FoldEntries.entry(43900, 7431), FoldEntries.entry(601, 477), FoldEntries.entry(1241, 477), FoldEntries.entry(8707, 398), FoldEntries.entry(11578, 398), FoldEntries.entry(42225, 398), FoldEntries.entry(602, 31261406), FoldEntries.entry(7444, 31260783), FoldEntries.entry(1240, 399),
            FoldEntries.entry(1296, 400), FoldEntries.entry(5067, 400), FoldEntries.entry(7432, 604), FoldEntries.entry(1079, 604), FoldEntries.entry(1177, 604), FoldEntries.entry(42909, 666), FoldEntries.entry(43829, 102), FoldEntries.entry(42905, 102), FoldEntries.entry(7837, 102), FoldEntries.entry(1412, 102),
            FoldEntries.entry(42904, 70), FoldEntries.entry(5556, 70), FoldEntries.entry(42205, 70), FoldEntries.entry(402, 102), FoldEntries.entry(401, 70), FoldEntries.entry(7534, 102), FoldEntries.entry(681, 6685003), FoldEntries.entry(5559, 43003), FoldEntries.entry(609, 103), FoldEntries.entry(7555, 103),
            FoldEntries.entry(397, 103), FoldEntries.entry(1409, 103), FoldEntries.entry(1292, 71), FoldEntries.entry(5056, 71), FoldEntries.entry(5107, 71), FoldEntries.entry(42198, 71), FoldEntries.entry(608, 103), FoldEntries.entry(485, 103), FoldEntries.entry(484, 71), FoldEntries.entry(403, 71),
            FoldEntries.entry(1293, 610), FoldEntries.entry(43920, 610), FoldEntries.entry(5115, 610), FoldEntries.entry(1211, 104), FoldEntries.entry(1392, 104), FoldEntries.entry(5058, 104), FoldEntries.entry(11406, 72), FoldEntries.entry(1053, 72), FoldEntries.entry(5051, 72), FoldEntries.entry(5500, 72),
            FoldEntries.entry(42215, 72), FoldEntries.entry(614, 104), FoldEntries.entry(42645, 104), FoldEntries.entry(5106, 104), FoldEntries.entry(11367, 72), FoldEntries.entry(1186, 72), FoldEntries.entry(295, 104), FoldEntries.entry(1115, 104), FoldEntries.entry(294, 72), FoldEntries.entry(1225, 72),
            FoldEntries.entry(1223, 72), FoldEntries.entry(1085, 668), FoldEntries.entry(43915, 668), FoldEntries.entry(1187, 668), FoldEntries.entry(1226, 668), FoldEntries.entry(1224, 668), FoldEntries.entry(1290, 502), FoldEntries.entry(43904, 11382), FoldEntries.entry(880, 11381), FoldEntries.entry(5032, 11381),
            FoldEntries.entry(5040, 11381), FoldEntries.entry(42673, 11381), FoldEntries.entry(42901, 42791), FoldEntries.entry(9075, 105), FoldEntries.entry(618, 105), FoldEntries.entry(617, 105), FoldEntries.entry(1110, 105), FoldEntries.entry(42567, 105), FoldEntries.entry(1231, 105), FoldEntries.entry(43893, 105),
            FoldEntries.entry(5029, 105), FoldEntries.entry(9080, 105), FoldEntries.entry(616, 105), FoldEntries.entry(7547, 105), FoldEntries.entry(7548, 105), FoldEntries.entry(1011, 106), FoldEntries.entry(1112, 106), FoldEntries.entry(42930, 74), FoldEntries.entry(895, 74), FoldEntries.entry(1032, 74),
            FoldEntries.entry(5035, 74), FoldEntries.entry(5261, 74), FoldEntries.entry(42201, 74), FoldEntries.entry(585, 106), FoldEntries.entry(584, 74), FoldEntries.entry(5273, 74), FoldEntries.entry(1397, 567), FoldEntries.entry(43899, 7434), FoldEntries.entry(11412, 75), FoldEntries.entry(1050, 75),
            FoldEntries.entry(5094, 75), FoldEntries.entry(5845, 75), FoldEntries.entry(42199, 75), FoldEntries.entry(409, 107), FoldEntries.entry(11369, 75), FoldEntries.entry(1178, 75), FoldEntries.entry(8365, 75), FoldEntries.entry(42816, 75), FoldEntries.entry(1182, 75), FoldEntries.entry(408, 75),
            FoldEntries.entry(1472, 108), FoldEntries.entry(124, 108), FoldEntries.entry(8739, 108), FoldEntries.entry(9213, 108), FoldEntries.entry(1633, 108), FoldEntries.entry(1777, 108), FoldEntries.entry(406, 108), FoldEntries.entry(448, 108), FoldEntries.entry(11410, 108), FoldEntries.entry(1030, 108),
            FoldEntries.entry(1216, 108), FoldEntries.entry(1493, 108), FoldEntries.entry(1503, 108), FoldEntries.entry(1994, 108), FoldEntries.entry(11599, 108), FoldEntries.entry(5825, 108), FoldEntries.entry(42226, 108), FoldEntries.entry(11472, 76), FoldEntries.entry(5086, 76), FoldEntries.entry(5290, 76),
            FoldEntries.entry(42209, 76), FoldEntries.entry(322, 7078712), FoldEntries.entry(321, 4981560), FoldEntries.entry(621, 7078696), FoldEntries.entry(407, 108), FoldEntries.entry(410, 108), FoldEntries.entry(619, 108), FoldEntries.entry(1651, 7079509), FoldEntries.entry(5303, 108), FoldEntries.entry(1521, 108),
            FoldEntries.entry(8214, 7077996), FoldEntries.entry(8741, 7077996), FoldEntries.entry(449, 7077996), FoldEntries.entry(1520, 7077996), FoldEntries.entry(1070, 7077967), FoldEntries.entry(682, 7078003), FoldEntries.entry(8374, 7078004), FoldEntries.entry(622, 7078429), FoldEntries.entry(683, 7078010), FoldEntries.entry(1650, 7079540),
            FoldEntries.entry(11473, 671), FoldEntries.entry(43950, 671), FoldEntries.entry(1018, 77), FoldEntries.entry(11416, 77), FoldEntries.entry(1052, 77), FoldEntries.entry(5047, 77), FoldEntries.entry(5616, 77), FoldEntries.entry(5846, 77), FoldEntries.entry(42207, 77), FoldEntries.entry(1229, 77),
            FoldEntries.entry(11752, 7647), FoldEntries.entry(1400, 110), FoldEntries.entry(1404, 110), FoldEntries.entry(11418, 78), FoldEntries.entry(42208, 78), FoldEntries.entry(627, 110), FoldEntries.entry(414, 110), FoldEntries.entry(413, 78), FoldEntries.entry(7536, 110), FoldEntries.entry(887, 7438),
            FoldEntries.entry(1080, 7438), FoldEntries.entry(3074, 111), FoldEntries.entry(3202, 111), FoldEntries.entry(3330, 111), FoldEntries.entry(3458, 111), FoldEntries.entry(2406, 111), FoldEntries.entry(2662, 111), FoldEntries.entry(2790, 111), FoldEntries.entry(3046, 111), FoldEntries.entry(3174, 111),
            FoldEntries.entry(3302, 111), FoldEntries.entry(3430, 111), FoldEntries.entry(3664, 111), FoldEntries.entry(3792, 111), FoldEntries.entry(4160, 111), FoldEntries.entry(1637, 111), FoldEntries.entry(1781, 111), FoldEntries.entry(7439, 111), FoldEntries.entry(7441, 111), FoldEntries.entry(43837, 111),
            FoldEntries.entry(11423, 111), FoldEntries.entry(1086, 111), FoldEntries.entry(4351, 111), FoldEntries.entry(1413, 111), FoldEntries.entry(1505, 111), FoldEntries.entry(1726, 111), FoldEntries.entry(1729, 111), FoldEntries.entry(1749, 111), FoldEntries.entry(3360, 111), FoldEntries.entry(4125, 111),
            FoldEntries.entry(1984, 79), FoldEntries.entry(2534, 79), FoldEntries.entry(2918, 79), FoldEntries.entry(12295, 79), FoldEntries.entry(11422, 79), FoldEntries.entry(1054, 79), FoldEntries.entry(1365, 79), FoldEntries.entry(11604, 79), FoldEntries.entry(4816, 79), FoldEntries.entry(2848, 79),
            FoldEntries.entry(42227, 79), FoldEntries.entry(1791, 7275266), FoldEntries.entry(248, 7275320), FoldEntries.entry(43838, 7275320), FoldEntries.entry(216, 5178168), FoldEntries.entry(11585, 5178168), FoldEntries.entry(629, 7275317), FoldEntries.entry(42827, 7275317), FoldEntries.entry(1257, 7275317), FoldEntries.entry(1139, 7275317),
            FoldEntries.entry(43918, 7275317), FoldEntries.entry(43963, 7275317), FoldEntries.entry(8854, 5178165), FoldEntries.entry(8861, 5178165), FoldEntries.entry(9068, 5178165), FoldEntries.entry(415, 5178165), FoldEntries.entry(42826, 5178165), FoldEntries.entry(1256, 5178165), FoldEntries.entry(1138, 5178165), FoldEntries.entry(11569, 5178165),
            FoldEntries.entry(5054, 5178165), FoldEntries.entry(5099, 5178165), FoldEntries.entry(43892, 111), FoldEntries.entry(5028, 79), FoldEntries.entry(339, 7274597), FoldEntries.entry(338, 5177413), FoldEntries.entry(630, 7281927), FoldEntries.entry(8734, 7274607), FoldEntries.entry(42831, 7274607), FoldEntries.entry(42649, 7274607),
            FoldEntries.entry(42830, 5177423), FoldEntries.entry(42648, 5177423), FoldEntries.entry(4112, 7278636), FoldEntries.entry(8580, 596), FoldEntries.entry(7440, 596), FoldEntries.entry(891, 596), FoldEntries.entry(8579, 390), FoldEntries.entry(1021, 390), FoldEntries.entry(42203, 390), FoldEntries.entry(43839, 596),
            FoldEntries.entry(43874, 39059557), FoldEntries.entry(9076, 112), FoldEntries.entry(11427, 112), FoldEntries.entry(1088, 112), FoldEntries.entry(11426, 80), FoldEntries.entry(1056, 80), FoldEntries.entry(5090, 80), FoldEntries.entry(5229, 80), FoldEntries.entry(42193, 80), FoldEntries.entry(421, 112),
            FoldEntries.entry(7549, 112), FoldEntries.entry(5239, 112), FoldEntries.entry(5254, 80), FoldEntries.entry(7465, 7448), FoldEntries.entry(43954, 7448), FoldEntries.entry(11435, 632), FoldEntries.entry(1092, 632), FoldEntries.entry(1307, 113), FoldEntries.entry(1379, 113), FoldEntries.entry(1382, 113),
            FoldEntries.entry(11605, 81), FoldEntries.entry(672, 113), FoldEntries.entry(7568, 587), FoldEntries.entry(7435, 312), FoldEntries.entry(11413, 312), FoldEntries.entry(1082, 312), FoldEntries.entry(43958, 312), FoldEntries.entry(1179, 312), FoldEntries.entry(1183, 312), FoldEntries.entry(43847, 114),
            FoldEntries.entry(43848, 114), FoldEntries.entry(7462, 114), FoldEntries.entry(11397, 114), FoldEntries.entry(1075, 114), FoldEntries.entry(43905, 114), FoldEntries.entry(422, 82), FoldEntries.entry(5025, 82), FoldEntries.entry(5074, 82), FoldEntries.entry(5511, 82), FoldEntries.entry(42211, 82),
            FoldEntries.entry(637, 114), FoldEntries.entry(636, 114), FoldEntries.entry(589, 114), FoldEntries.entry(1171, 114), FoldEntries.entry(7538, 114), FoldEntries.entry(1169, 114), FoldEntries.entry(43889, 640), FoldEntries.entry(43938, 640), FoldEntries.entry(1103, 7449), FoldEntries.entry(7539, 41812788),
            FoldEntries.entry(8489, 639), FoldEntries.entry(42801, 115), FoldEntries.entry(445, 115), FoldEntries.entry(1109, 115), FoldEntries.entry(43946, 115), FoldEntries.entry(1029, 83), FoldEntries.entry(1359, 83), FoldEntries.entry(5077, 83), FoldEntries.entry(5082, 83), FoldEntries.entry(42210, 83),
            FoldEntries.entry(642, 115), FoldEntries.entry(7540, 115), FoldEntries.entry(42933, 223), FoldEntries.entry(5104, 223), FoldEntries.entry(8747, 643), FoldEntries.entry(43853, 643), FoldEntries.entry(8721, 425), FoldEntries.entry(11593, 425), FoldEntries.entry(8868, 84), FoldEntries.entry(10201, 84),
            FoldEntries.entry(11430, 84), FoldEntries.entry(1058, 84), FoldEntries.entry(5026, 84), FoldEntries.entry(42196, 84), FoldEntries.entry(429, 116), FoldEntries.entry(9057, 84), FoldEntries.entry(574, 84), FoldEntries.entry(430, 84), FoldEntries.entry(1196, 84), FoldEntries.entry(8366, 84),
            FoldEntries.entry(359, 116), FoldEntries.entry(358, 84), FoldEntries.entry(7541, 116), FoldEntries.entry(4256, 42886), FoldEntries.entry(42792, 5505075), FoldEntries.entry(680, 7602773), FoldEntries.entry(42871, 7602278), FoldEntries.entry(678, 7602291), FoldEntries.entry(679, 7602819), FoldEntries.entry(42793, 7602717),
            FoldEntries.entry(1090, 7451), FoldEntries.entry(43890, 7451), FoldEntries.entry(1197, 7451), FoldEntries.entry(5055, 427), FoldEntries.entry(42911, 117), FoldEntries.entry(7452, 117), FoldEntries.entry(43854, 117), FoldEntries.entry(43858, 117), FoldEntries.entry(651, 117), FoldEntries.entry(1405, 117),
            FoldEntries.entry(8746, 85), FoldEntries.entry(8899, 85), FoldEntries.entry(1357, 85), FoldEntries.entry(4608, 85), FoldEntries.entry(5196, 85), FoldEntries.entry(42228, 85), FoldEntries.entry(7550, 7668533), FoldEntries.entry(43932, 7668533), FoldEntries.entry(580, 5571381), FoldEntries.entry(5068, 5571381),
            FoldEntries.entry(5208, 85), FoldEntries.entry(5223, 85), FoldEntries.entry(7531, 7667813), FoldEntries.entry(43875, 7667823), FoldEntries.entry(1402, 624), FoldEntries.entry(4643, 624), FoldEntries.entry(8487, 433), FoldEntries.entry(5678, 433), FoldEntries.entry(5684, 433), FoldEntries.entry(7551, 42599221),
            FoldEntries.entry(8744, 118), FoldEntries.entry(8897, 118), FoldEntries.entry(7456, 118), FoldEntries.entry(1141, 118), FoldEntries.entry(1496, 118), FoldEntries.entry(43945, 118), FoldEntries.entry(1639, 86), FoldEntries.entry(1783, 86), FoldEntries.entry(1140, 86), FoldEntries.entry(11576, 86),
            FoldEntries.entry(5081, 86), FoldEntries.entry(5167, 86), FoldEntries.entry(42719, 86), FoldEntries.entry(42214, 86), FoldEntries.entry(5179, 86), FoldEntries.entry(7463, 652), FoldEntries.entry(1640, 581), FoldEntries.entry(1784, 581), FoldEntries.entry(1051, 581), FoldEntries.entry(11575, 581),
            FoldEntries.entry(5169, 581), FoldEntries.entry(42702, 581), FoldEntries.entry(42213, 581), FoldEntries.entry(1221, 581), FoldEntries.entry(5181, 581), FoldEntries.entry(623, 119), FoldEntries.entry(7457, 119), FoldEntries.entry(1121, 119), FoldEntries.entry(1309, 119), FoldEntries.entry(1377, 119),
            FoldEntries.entry(43907, 119), FoldEntries.entry(1308, 87), FoldEntries.entry(5043, 87), FoldEntries.entry(5076, 87), FoldEntries.entry(42218, 87), FoldEntries.entry(8361, 5702453), FoldEntries.entry(42849, 119), FoldEntries.entry(7437, 77), FoldEntries.entry(1084, 77), FoldEntries.entry(43911, 77),
            FoldEntries.entry(1230, 77), FoldEntries.entry(5742, 120), FoldEntries.entry(215, 120), FoldEntries.entry(10539, 120), FoldEntries.entry(10540, 120), FoldEntries.entry(10799, 120), FoldEntries.entry(1093, 120), FoldEntries.entry(5441, 120), FoldEntries.entry(5501, 120), FoldEntries.entry(11759, 879),
            FoldEntries.entry(5741, 88), FoldEntries.entry(9587, 88), FoldEntries.entry(42931, 88), FoldEntries.entry(11436, 88), FoldEntries.entry(1061, 88), FoldEntries.entry(11613, 88), FoldEntries.entry(5815, 88), FoldEntries.entry(42219, 88), FoldEntries.entry(10800, 120), FoldEntries.entry(1202, 88),
            FoldEntries.entry(611, 121), FoldEntries.entry(7564, 121), FoldEntries.entry(655, 121), FoldEntries.entry(7935, 121), FoldEntries.entry(43866, 121), FoldEntries.entry(1091, 121), FoldEntries.entry(1199, 121), FoldEntries.entry(4327, 121), FoldEntries.entry(11432, 89), FoldEntries.entry(1059, 89),
            FoldEntries.entry(1198, 89), FoldEntries.entry(5033, 89), FoldEntries.entry(5053, 89), FoldEntries.entry(42220, 89), FoldEntries.entry(436, 121), FoldEntries.entry(591, 121), FoldEntries.entry(1201, 121), FoldEntries.entry(165, 89), FoldEntries.entry(590, 89), FoldEntries.entry(1200, 89),
            FoldEntries.entry(658, 541), FoldEntries.entry(42859, 541), FoldEntries.entry(11469, 541), FoldEntries.entry(1249, 541), FoldEntries.entry(4339, 541), FoldEntries.entry(7458, 122), FoldEntries.entry(43923, 122), FoldEntries.entry(5059, 90), FoldEntries.entry(42204, 90), FoldEntries.entry(656, 122),
            FoldEntries.entry(438, 122), FoldEntries.entry(437, 90), FoldEntries.entry(549, 122), FoldEntries.entry(548, 90), FoldEntries.entry(7542, 122), FoldEntries.entry(447, 254), FoldEntries.entry(1016, 254), FoldEntries.entry(1015, 222), FoldEntries.entry(7460, 424), FoldEntries.entry(1001, 424),
            FoldEntries.entry(42565, 424), FoldEntries.entry(1100, 389), FoldEntries.entry(43935, 389), FoldEntries.entry(1099, 25493609), FoldEntries.entry(43902, 578), FoldEntries.entry(42701, 673), FoldEntries.entry(8857, 664), FoldEntries.entry(9737, 664), FoldEntries.entry(10752, 664), FoldEntries.entry(42600, 664),
            FoldEntries.entry(11609, 664), FoldEntries.entry(43859, 967), FoldEntries.entry(43861, 967), FoldEntries.entry(42935, 969), FoldEntries.entry(43872, 1113), FoldEntries.entry(7662, 11756), FoldEntries.entry(42934, 42572), FoldEntries.entry(42576, 69861484), FoldEntries.entry(5390, 353042530), FoldEntries.entry(5507, 357564514),
            FoldEntries.entry(5505, 357564516), FoldEntries.entry(5503, 357564496), FoldEntries.entry(5521, 362086474), FoldEntries.entry(5747, 362152010), FoldEntries.entry(42929, 42197), FoldEntries.entry(42910, 42212), FoldEntries.entry(42907, 66618), FoldEntries.entry(42906, 66578)
    });

    /**
     * Only language and original are checked for null. The logger must also be non-null, because
     * tag is called on it at once. The normalizer and errorReporter are used later and are not
     * checked here.
     */
    public QueryNormalizer(TextNormalizer normalizer, LanguageTag language, String original,
                           ExceptionCallback errorReporter, Log2 logger) {
        Objects.requireNonNull(language);
        Objects.requireNonNull(original);
        this.normalizer = normalizer;
        this.language = language;
        this.logger = logger;
        this.logTag = logger.tag(QueryNormalizer.class);
        this.original = original;
        // The working copy starts as the original, so text is also valid if normalize is never
        // called.
        this.text = original;
        this.foldCount = 0;
        this.syllableCount = 0;
        this.markCount = 0;
        this.removedTerms = new HashSet<>();
        this.variants = new HashSet<>();
        this.maskedTerms = new HashSet<>();
        this.errorReporter = errorReporter;
    }

    /**
     * Option bits: 1 stopwords, 2 spacing, 4 NFKD, 8 combining marks, 16 surrogate pairs, 32
     * folding, 64 term masks, 128 numeric masks, 256 lowercase. expandVariants has no bit and
     * always runs. For example, options 6 (2 | 4) runs only spacing cleanup and NFKD, plus variant
     * collection.
     */
    public QueryNormalizer normalize(int options) {
        try {
            // The order matters. Extracted strings are matched against the raw text before
            // punctuation is turned into spaces. Variants are collected before spacing cleanup.
            // Combining marks can only be dropped once NFKD has split them off. Lowercasing comes
            // last, so the folded and masked text is lowercased as a whole.
            QueryNormalizer query = this.removeStopwords(options)
                    .expandVariants(options)
                    .cleanSpacing(options)
                    .normalizeNfkd(options)
                    .removeCombiningMarks(options)
                    .removeSurrogatePairs(options)
                    .foldCharacters(options)
                    .maskTerms(options)
                    .maskNumericTokens(options)
                    .lowercase(options);

            // Logs only when the static flag is set. The text logged is the fully processed one.
            if (debugEnabled) {
                logger.debug(logTag, query.getText());
            }

            return query;
        } catch (Exception e) {
            // Because every step changes this instance in place, the instance returned after an
            // error holds the text as the last finished step left it, not the original.
            errorReporter.onError(e);
            return this;
        }
    }

    /**
     * Bit 4. Compatibility decomposition splits accented letters into a base letter plus combining
     * marks, which removeCombiningMarks can then strip.
     */
    private QueryNormalizer normalizeNfkd(int options) {
        if (isSkipped(options, 4)) {
            return this;
        }

        this.text = normalizer.normalize(TextNormalizer.NormalizationForm.NFKD, this.text);
        return this;
    }

    /**
     * Character.isDigit counts any Unicode decimal digit char, not only ASCII 0 to 9. An empty
     * string gives 0.
     */
    private int countDigits(String text) {
        int count = 0;
        for (char ch : text.toCharArray()) {
            if (Character.isDigit(ch)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a run of n '#' chars. Zero or a negative n gives an empty string.
     */
    private String repeatHashes(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append("#");
        }
        return sb.toString();
    }

    /**
     * Not gated by options, so variants and masked terms are collected on every normalize call.
     * The variants come from the text after stopword removal, so removed strings cannot produce
     * them.
     */
    private QueryNormalizer expandVariants(int options) {
        this.variants.addAll(VariantExpander.expand(this.text));

        for (String term : variants) {
            // Terms are stored in punctuation-cleaned form so they match the text after
            // cleanSpacing has run cleanPunctuation over it.
            maskedTerms.add(cleanPunctuation(term));
        }

        return this;
    }

    /**
     * Bit 8. Most useful after NFKD, which turns a precomposed letter into a base char followed by
     * marks that this loop then drops.
     */
    private QueryNormalizer removeCombiningMarks(int options) {
        if (isSkipped(options, 8)) {
            return this;
        }

        StringBuilder sb = new StringBuilder();
        // This works per char. A surrogate half has type SURROGATE, so it is never removed here.
        for (char ch : this.text.toCharArray()) {
            if (isCombiningMark(ch)) {
                // The mark is counted and not appended, so the text shrinks by one char for each
                // one removed.
                this.markCount++;
            } else {
                sb.append(ch);
            }
        }

        this.text = sb.toString();
        return this;
    }

    /**
     * Bit 2. An empty text returns at once and skips both helpers.
     */
    private QueryNormalizer cleanSpacing(int options) {
        if (isSkipped(options, 2)) {
            return this;
        }

        if (this.text.length() == 0) {
            return this;
        }

        // Leading spaces are removed first, then the punctuation pass replaces runs of listed
        // symbols with a space, trims, and collapses repeated spaces.
        this.text = stripLeadingSpaces();
        this.text = cleanPunctuation(this.text);
        return this;
    }

    /**
     * Each run of listed symbols becomes a single space. trim then drops leading and trailing
     * chars up to U+0020, and runs of spaces become one. For example, "a--b,  c" becomes "a b   c"
     * and then "a b c". Tabs and other whitespace between words are not collapsed. '#' and '&' are
     * in the class, so masks written by later steps are not affected, because this runs before
     * them.
     */
    private String cleanPunctuation(String text) {
        return text
                .replaceAll("[.,:;'`~*¡!¿?<>(){}_=^#$€&%@\\\\|/\"\\[\\]\\-+]+", " ")
                .trim()
                .replaceAll(" +", " ");
    }

    /**
     * Only the ' ' char counts as a space. A text made of nothing but spaces gives "", because
     * start reaches chars.length.
     */
    private String stripLeadingSpaces() {
        int start = 0;
        char[] chars = this.text.toCharArray();

        // The empty loop body leaves start at the index of the first char that is not a space.
        for (start = 0; start < chars.length && chars[start] == ' '; start++);

        if (start < chars.length) {
            return this.text.substring(start);
        } else {
            return "";
        }
    }

    /**
     * Bit 16. Drops every valid high and low surrogate pair and keeps unpaired surrogates. A text
     * shorter than 2 chars cannot hold a pair, so it is returned as it is.
     */
    private QueryNormalizer removeSurrogatePairs(int options) {
        if (isSkipped(options, 16)) {
            return this;
        }

        if (this.text.length() < 2) {
            return this;
        }

        char[] chars = this.text.toCharArray();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        // The loop stops one short of the end so chars[i + 1] stays in range. On a pair, the extra
        // i++ skips the low half as well.
        for (; i < chars.length - 1; i++) {
            if (Character.isSurrogatePair(chars[i], chars[i + 1])) {
                i++;
            } else {
                sb.append(chars[i]);
            }
        }

        // If the last char was not consumed as the low half of a pair, i stops at the last index
        // and that char is appended here. For example, "ab" appends 'a' in the loop and 'b' here.
        // For "a" followed by a pair, i ends at 3, past the last index 2, so nothing more is
        // appended.
        if (i == chars.length - 1) {
            sb.append(chars[i]);
        }

        this.text = sb.toString();
        return this;
    }

    // Non-spacing and enclosing marks, such as the accents that NFKD splits off.
    private boolean isCombiningMark(char ch) {
        int type = Character.getType(ch);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK;
    }

    /**
     * Bit 1. Cuts out every string that UrlExtractor.extractUrls returns for the text, given the
     * normalizer's URL and IP patterns and the language, and records those strings in
     * removedTerms.
     */
    private QueryNormalizer removeStopwords(int options) {
        if (isSkipped(options, 1)) {
            return this;
        }

        Set<String> domains = UrlExtractor.extractUrls(
                normalizer.getUrlPattern(),
                normalizer.getIpPattern(),
                language,
                this.text
        );

        // An empty set leaves text and removedTerms untouched.
        if (domains.size() <= 0) {
            return this;
        }

        this.removedTerms.addAll(domains);

        for (String domain : domains) {
            // Every occurrence is replaced with nothing, not a space. The words around it keep
            // their own spaces, so "see X now" becomes "see  now". Those double spaces are only
            // collapsed if cleanSpacing runs.
            this.text = this.text.replace(domain, "");
        }

        return this;
    }

    /**
     * True when the mask bit is clear in options, meaning the step should not run. With options 0,
     * every gated step is skipped.
     */
    private boolean isSkipped(int options, int mask) {
        return (options & mask) == 0;
    }

    /**
     * Bit 64. Each masked term is replaced by six '&' chars whatever its length, so the text
     * length can change. Matching is literal and case-sensitive, against text that NFKD, mark
     * removal and folding may already have changed.
     */
    private QueryNormalizer maskTerms(int options) {
        if (isSkipped(options, 64)) {
            return this;
        }

        // Iteration order of a HashSet is unspecified. Where two terms overlap, which one gets
        // masked first depends on that order.
        for (String term : this.maskedTerms) {
            this.text = this.text.replace(term, "&&&&&&");
        }

        return this;
    }

    /**
     * Bit 128. Each space-separated token in which digits make up at least a quarter of the chars
     * is replaced by the same number of '#' chars. Other tokens are kept as they are.
     */
    private QueryNormalizer maskNumericTokens(int options) {
        if (isSkipped(options, 128)) {
            return this;
        }

        // split drops trailing empty strings but keeps leading and middle ones, so a leading space
        // or a double space yields empty tokens.
        String[] terms = this.text.split(" ");
        StringBuilder sb = new StringBuilder();

        for (String term : terms) {
            int count = countDigits(term);
            // For an empty token this is 0f / 0, which is NaN. NaN >= 0.25 is false, so the empty
            // token is kept and the spacing around it is preserved.
            float ratio = (float) count / term.length();

            // For example, "ab12" gives 2/4 = 0.5 and becomes "####". "abc1" gives exactly 0.25
            // and is masked. "abcdefg1" gives 0.125 and is kept. The '&' masks contain no digits,
            // so they are always kept.
            if (ratio >= 0.25) {
                this.syllableCount++;
                sb.append(repeatHashes(term.length()));
                sb.append(" ");
            } else {
                sb.append(term);
                sb.append(" ");
            }
        }

        // Removes the single space appended after the last token. The builder is only empty if
        // split returned no tokens.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        this.text = sb.toString();
        return this;
    }

    /**
     * Bit 256. It runs last, so it applies to the folded and masked text.
     */
    private QueryNormalizer lowercase(int options) {
        if (isSkipped(options, 256)) {
            return this;
        }

        // Locale.ROOT keeps the result the same whatever the default locale. '#' and '&' masks are
        // unaffected.
        this.text = this.text.toLowerCase(Locale.ROOT);
        return this;
    }

    /**
     * Bit 32. Each code point found in foldingMap is replaced by one or two chars taken from the
     * packed value. Others are copied unchanged.
     */
    private QueryNormalizer foldCharacters(int options) {
        if (isSkipped(options, 32)) {
            return this;
        }

        StringBuilder sb = new StringBuilder();

        // The index moves one char at a time, and codePointAt reads the code point that starts at
        // i. The surrogate pass normally runs first, so the text then holds only single-char code
        // points here.
        for (int i = 0; i < this.text.length(); i++) {
            int value = this.text.codePointAt(i);
            try {
                Integer fold = foldingMap.get(value);

                if (fold != null) {
                    int code = (int) fold;

                    // A supplementary code point appends its surrogate pair. Any other value
                    // (h << 16) | l appends h and then l. A value up to 0xFFFF has h = 0 and
                    // appends one char.
                    boolean supplementary = Character.isSupplementaryCodePoint(code);
                    // Character.isSupplementaryCodePoint is true for 0x10000 to 0x10FFFF. A
                    // two-char entry therefore works only when its high char is above 0x10, so
                    // that the value exceeds 0x10FFFF. Otherwise it is read as one supplementary
                    // code point.
                    int high = supplementary ? Character.highSurrogate(code) : ((code >> 16) & 0xFFFF);
                    // For a value up to 0xFFFF the high part is 0, so only the low char is
                    // appended. For example, a value of 65 appends the single char 65.
                    if (high != 0) {
                        sb.append((char) high);
                    }

                    int low = supplementary ? Character.lowSurrogate(code) : (code & 0xFFFF);
                    sb.append((char) low);
                    this.foldCount++;
                    continue;
                }
            } catch (Exception e) {
                // A failure in the lookup or the unpacking is reported and the loop goes on. The
                // original char at i is then appended below.
                this.errorReporter.onError(e);
            }

            // This is reached both when the code point has no entry and after a reported error. In
            // both cases the char is kept as it is.
            sb.append(this.text.charAt(i));
        }

        this.text = sb.toString();
        return this;
    }

    /**
     * The working text. It equals the original until normalize has run an enabled step that
     * changes it.
     */
    public String getText() {
        return this.text;
    }

    public int getFoldCount() {
        return this.foldCount;
    }

    public int getSyllableCount() {
        return this.syllableCount;
    }

    /**
     * Returns the live set, not a copy, so callers who change it also change this instance's
     * state.
     */
    public Set<String> getVariants() {
        return this.variants;
    }

    /**
     * Also the live set. It is empty unless the stopword step ran and UrlExtractor found
     * something.
     */
    public Set<String> getRemovedTerms() {
        return this.removedTerms;
    }

    /**
     * Shared by every instance, and not final. normalize logs the result only while this is true.
     */
    private static boolean debugEnabled = false;
}
