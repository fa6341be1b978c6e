/*
 * Holds static data and no methods: int constants with values from 0 to 73, and int arrays that
 * hold from zero to over a hundred larger values each. Nothing in the class links a constant to an
 * array. When a constant serves as a position, the array it is paired with must have more elements
 * than its value. Many constants share a value, and many array values recur in several arrays at
 * different positions, so neither a value nor a position identifies one entry by itself. The
 * constants are fixed at compile time, while the arrays are built during class initialization and
 * read through their fields.
 */
package app.resources;

// Resource attribute indices and attribute id arrays.
public abstract class ResourceIds {
    /**
     * Each RES_ field is a static final int with a literal initializer, which makes it a
     * compile-time constant. The compiler copies its value into every class that reads it, so
     * changing a value here reaches those classes only after they are recompiled too.
     */
    public static final int RES_A0 = 5;
    public static final int RES_A3 = 1;
    public static final int RES_A4 = 2;
    /**
     * Values repeat across names: RES_A5, RES_B2, RES_H2 and RES_K3 all equal 0. Equal constants
     * cannot be told apart at run time, and two of them used as case labels in one switch cause a
     * duplicate-label compile error.
     */
    public static final int RES_A5 = 0;
    /**
     * Used as a position, RES_A6 = 16 reads the 17th element, so the paired array needs at least
     * 17 entries.
     */
    public static final int RES_A6 = 16;
    /**
     * Reading position 70 needs at least 71 elements. Of the arrays here, only STYLEABLE_E,
     * STYLEABLE_A1, STYLEABLE_B1, STYLEABLE_D1, STYLEABLE_x2 and STYLEABLE_j6 are that long. A
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static final int RES_A7 = 70;
    public static final int RES_B0 = 6;
    public static final int RES_B2 = 0;
    public static final int RES_B3 = 2;
    public static final int RES_B4 = 3;
    public static final int RES_B5 = 1;
    public static final int RES_B6 = 17;
    public static final int RES_B7 = 71;
    public static final int RES_C0 = 7;
    public static final int RES_C2 = 1;
    public static final int RES_C3 = 3;
    public static final int RES_C4 = 4;
    public static final int RES_C5 = 2;
    public static final int RES_C6 = 18;
    public static final int RES_C7 = 72;
    public static final int RES_D0 = 8;
    public static final int RES_D3 = 4;
    public static final int RES_D5 = 3;
    public static final int RES_D6 = 19;
    /**
     * 73 is the largest value among the RES_ constants. STYLEABLE_j6 has exactly 74 elements, so
     * 73 is its last valid position, and 74 would overrun it.
     */
    public static final int RES_D7 = 73;
    public static final int RES_E0 = 9;
    public static final int RES_E3 = 5;
    public static final int RES_E5 = 4;
    public static final int RES_E6 = 20;
    public static final int RES_F0 = 10;
    public static final int RES_F3 = 6;
    public static final int RES_F5 = 5;
    public static final int RES_F6 = 21;
    /**
     * Among the names ending in 7, RES_F7, RES_G7 and RES_H7 take 0 to 2, and the others begin at
     * 42 with RES_a7. No name in that group holds 3 through 41.
     */
    public static final int RES_F7 = 0;
    public static final int RES_G0 = 11;
    public static final int RES_G3 = 7;
    public static final int RES_G5 = 6;
    public static final int RES_G6 = 22;
    public static final int RES_G7 = 1;
    /**
     * The unsuffixed upper-case names RES_H to RES_O hold 1 to 8 in step. RES_S to RES_Z start
     * again at 0, so RES_H and RES_T are both 1.
     */
    public static final int RES_H = 1;
    public static final int RES_H0 = 12;
    public static final int RES_H2 = 0;
    public static final int RES_H3 = 8;
    public static final int RES_H5 = 7;
    public static final int RES_H6 = 23;
    public static final int RES_H7 = 2;
    public static final int RES_I = 2;
    public static final int RES_I0 = 13;
    public static final int RES_I2 = 1;
    public static final int RES_I3 = 9;
    public static final int RES_I5 = 8;
    public static final int RES_I6 = 24;
    public static final int RES_J = 3;
    public static final int RES_J0 = 14;
    public static final int RES_J2 = 2;
    public static final int RES_J5 = 9;
    public static final int RES_J6 = 25;
    public static final int RES_K = 4;
    public static final int RES_K0 = 15;
    public static final int RES_K2 = 3;
    public static final int RES_K3 = 0;
    public static final int RES_K6 = 26;
    public static final int RES_L = 5;
    public static final int RES_L0 = 16;
    public static final int RES_L1 = 0;
    public static final int RES_L2 = 4;
    public static final int RES_L3 = 1;
    public static final int RES_L6 = 27;
    public static final int RES_M = 6;
    public static final int RES_M0 = 17;
    public static final int RES_M1 = 1;
    public static final int RES_M2 = 5;
    public static final int RES_M3 = 2;
    public static final int RES_M6 = 28;
    public static final int RES_N = 7;
    public static final int RES_N0 = 18;
    public static final int RES_N2 = 6;
    public static final int RES_N3 = 3;
    public static final int RES_N6 = 29;
    public static final int RES_O = 8;
    public static final int RES_O0 = 19;
    public static final int RES_O1 = 0;
    public static final int RES_O3 = 4;
    public static final int RES_O6 = 30;
    public static final int RES_P0 = 20;
    public static final int RES_P1 = 1;
    public static final int RES_P2 = 0;
    public static final int RES_P3 = 5;
    public static final int RES_P6 = 31;
    public static final int RES_Q0 = 21;
    public static final int RES_Q1 = 2;
    public static final int RES_Q2 = 1;
    public static final int RES_Q3 = 6;
    public static final int RES_Q6 = 32;
    public static final int RES_R0 = 22;
    public static final int RES_R1 = 3;
    public static final int RES_R2 = 2;
    public static final int RES_R3 = 7;
    public static final int RES_R6 = 33;
    public static final int RES_S = 0;
    public static final int RES_S0 = 23;
    public static final int RES_S1 = 4;
    public static final int RES_S2 = 3;
    /**
     * RES_S3 and RES_a3 both hold 11, and RES_T3 and RES_b3 both hold 12. Used on the same array,
     * each pair reads the same element.
     */
    public static final int RES_S3 = 11;
    public static final int RES_S6 = 34;
    public static final int RES_T = 1;
    public static final int RES_T0 = 24;
    public static final int RES_T1 = 5;
    public static final int RES_T2 = 4;
    public static final int RES_T3 = 12;
    public static final int RES_T6 = 35;
    public static final int RES_U = 2;
    public static final int RES_U0 = 25;
    public static final int RES_U1 = 6;
    public static final int RES_U2 = 5;
    public static final int RES_U5 = 0;
    public static final int RES_U6 = 36;
    public static final int RES_V = 3;
    public static final int RES_V0 = 26;
    public static final int RES_V1 = 7;
    public static final int RES_V2 = 6;
    public static final int RES_V3 = 0;
    public static final int RES_V5 = 1;
    public static final int RES_V6 = 37;
    public static final int RES_W = 4;
    public static final int RES_W0 = 27;
    public static final int RES_W1 = 8;
    public static final int RES_W2 = 7;
    public static final int RES_W3 = 1;
    public static final int RES_W4 = 0;
    public static final int RES_W5 = 2;
    public static final int RES_W6 = 38;
    public static final int RES_X = 5;
    public static final int RES_X0 = 28;
    public static final int RES_X1 = 9;
    public static final int RES_X2 = 8;
    public static final int RES_X3 = 2;
    public static final int RES_X5 = 3;
    public static final int RES_X6 = 39;
    public static final int RES_Y = 6;
    public static final int RES_Y0 = 29;
    public static final int RES_Y1 = 10;
    public static final int RES_Y2 = 9;
    public static final int RES_Y3 = 3;
    public static final int RES_Y5 = 4;
    public static final int RES_Y6 = 40;
    public static final int RES_Z = 7;
    public static final int RES_Z0 = 30;
    public static final int RES_Z1 = 11;
    public static final int RES_Z2 = 10;
    public static final int RES_Z3 = 4;
    public static final int RES_Z5 = 5;
    public static final int RES_Z6 = 41;
    public static final int RES_a0 = 8;
    public static final int RES_a1 = 31;
    public static final int RES_a2 = 12;
    public static final int RES_a3 = 11;
    public static final int RES_a4 = 6;
    public static final int RES_a6 = 6;
    public static final int RES_a7 = 42;
    public static final int RES_b0 = 9;
    public static final int RES_b1 = 32;
    public static final int RES_b2 = 15;
    public static final int RES_b3 = 12;
    public static final int RES_b4 = 7;
    public static final int RES_b6 = 7;
    public static final int RES_b7 = 43;
    public static final int RES_c0 = 10;
    public static final int RES_c1 = 33;
    public static final int RES_c2 = 16;
    public static final int RES_c3 = 13;
    public static final int RES_c4 = 8;
    public static final int RES_c5 = 0;
    public static final int RES_c6 = 8;
    public static final int RES_c7 = 44;
    public static final int RES_d0 = 11;
    public static final int RES_d1 = 34;
    public static final int RES_d3 = 14;
    public static final int RES_d4 = 9;
    public static final int RES_d6 = 9;
    public static final int RES_d7 = 45;
    public static final int RES_e0 = 12;
    public static final int RES_e1 = 35;
    public static final int RES_e2 = 0;
    public static final int RES_e3 = 15;
    public static final int RES_e4 = 10;
    public static final int RES_e6 = 10;
    public static final int RES_e7 = 46;
    public static final int RES_f0 = 13;
    public static final int RES_f1 = 36;
    public static final int RES_f3 = 16;
    public static final int RES_f6 = 12;
    public static final int RES_f7 = 47;
    public static final int RES_g0 = 14;
    public static final int RES_g1 = 37;
    public static final int RES_g3 = 19;
    public static final int RES_g5 = 0;
    public static final int RES_g6 = 14;
    public static final int RES_g7 = 48;
    public static final int RES_h0 = 15;
    public static final int RES_h1 = 39;
    public static final int RES_h3 = 20;
    public static final int RES_h5 = 1;
    public static final int RES_h7 = 49;
    public static final int RES_i0 = 16;
    public static final int RES_i1 = 40;
    public static final int RES_i3 = 21;
    public static final int RES_i4 = 0;
    public static final int RES_i5 = 2;
    public static final int RES_i6 = 0;
    public static final int RES_i7 = 50;
    public static final int RES_j0 = 17;
    public static final int RES_j1 = 41;
    public static final int RES_j2 = 0;
    public static final int RES_j4 = 1;
    public static final int RES_j5 = 3;
    public static final int RES_j7 = 51;
    public static final int RES_k0 = 18;
    public static final int RES_k2 = 1;
    public static final int RES_k3 = 0;
    public static final int RES_k5 = 4;
    public static final int RES_k6 = 0;
    public static final int RES_k7 = 52;
    /**
     * The unsuffixed lower-case names RES_l to RES_t run from 0 to 8, and RES_w, RES_x and RES_y
     * start again at 0 to 2.
     */
    public static final int RES_l = 0;
    public static final int RES_l0 = 19;
    public static final int RES_l2 = 2;
    public static final int RES_l3 = 1;
    public static final int RES_l4 = 0;
    public static final int RES_l5 = 5;
    public static final int RES_l6 = 1;
    public static final int RES_l7 = 53;
    public static final int RES_m = 1;
    public static final int RES_m0 = 20;
    public static final int RES_m1 = 0;
    public static final int RES_m3 = 2;
    public static final int RES_m4 = 1;
    public static final int RES_m5 = 6;
    public static final int RES_m6 = 2;
    public static final int RES_m7 = 54;
    public static final int RES_n = 2;
    public static final int RES_n0 = 21;
    public static final int RES_n1 = 1;
    public static final int RES_n3 = 3;
    public static final int RES_n5 = 7;
    public static final int RES_n6 = 3;
    public static final int RES_n7 = 55;
    public static final int RES_o = 3;
    public static final int RES_o0 = 23;
    public static final int RES_o1 = 2;
    public static final int RES_o5 = 8;
    public static final int RES_o6 = 4;
    public static final int RES_o7 = 56;
    public static final int RES_p = 4;
    public static final int RES_p3 = 1;
    public static final int RES_p4 = 0;
    public static final int RES_p5 = 9;
    public static final int RES_p6 = 5;
    public static final int RES_p7 = 57;
    public static final int RES_q = 5;
    public static final int RES_q1 = 0;
    public static final int RES_q3 = 2;
    public static final int RES_q4 = 1;
    public static final int RES_q6 = 6;
    public static final int RES_q7 = 58;
    public static final int RES_r = 6;
    public static final int RES_r1 = 1;
    public static final int RES_r3 = 3;
    public static final int RES_r4 = 2;
    public static final int RES_r6 = 7;
    public static final int RES_r7 = 59;
    public static final int RES_s = 7;
    public static final int RES_s0 = 3;
    public static final int RES_s3 = 4;
    public static final int RES_s5 = 2;
    public static final int RES_s6 = 8;
    public static final int RES_s7 = 60;
    public static final int RES_t = 8;
    public static final int RES_t1 = 0;
    public static final int RES_t3 = 5;
    public static final int RES_t4 = 0;
    public static final int RES_t5 = 3;
    public static final int RES_t6 = 9;
    public static final int RES_t7 = 61;
    public static final int RES_u1 = 1;
    public static final int RES_u3 = 7;
    public static final int RES_u4 = 1;
    public static final int RES_u5 = 4;
    public static final int RES_u6 = 10;
    /**
     * RES_t7 is 61 and RES_u7 jumps to 64, so among the names ending in 7, positions 62 and 63
     * have no name.
     */
    public static final int RES_u7 = 64;
    public static final int RES_v0 = 0;
    public static final int RES_v1 = 2;
    public static final int RES_v3 = 8;
    public static final int RES_v4 = 2;
    public static final int RES_v5 = 5;
    public static final int RES_v6 = 11;
    public static final int RES_v7 = 65;
    public static final int RES_w = 0;
    public static final int RES_w0 = 1;
    public static final int RES_w3 = 9;
    public static final int RES_w5 = 6;
    public static final int RES_w6 = 12;
    public static final int RES_w7 = 66;
    public static final int RES_x = 1;
    public static final int RES_x0 = 2;
    public static final int RES_x3 = 10;
    public static final int RES_x6 = 13;
    public static final int RES_x7 = 67;
    public static final int RES_y = 2;
    public static final int RES_y0 = 3;
    public static final int RES_y4 = 0;
    public static final int RES_y6 = 14;
    public static final int RES_y7 = 68;
    public static final int RES_z0 = 4;
    public static final int RES_z3 = 0;
    public static final int RES_z4 = 1;
    public static final int RES_z6 = 15;
    /**
     * RES_z7 = 69 is followed in value by RES_A7 = 70. The upper-case A7 to D7 carry on the
     * lower-case run that starts at RES_a7, ending at 73.
     */
    public static final int RES_z7 = 69;

    /**
     * The arrays are not compile-time constants: each is built once during static initialization.
     * final binds the field to that one array, while its elements stay writable and are shared by
     * every reader. This array has 29 entries, so valid positions run from 0 to 28.
     */
    public static final int[] STYLEABLE_a = {2130968652, 2130968660, 2130968661, 2130968935, 2130968936, 2130968937,
            2130968938, 2130968939, 2130968940, 2130969028, 2130969053, 2130969054, 2130969088, 2130969214, 2130969222,
            2130969228, 2130969229, 2130969233, 2130969252, 2130969279, 2130969416, 2130969559, 2130969639, 2130969648,
            2130969649, 2130969777, 2130969781, 2130969915, 2130969929};
    /**
     * 16842931 also begins STYLEABLE_F1, STYLEABLE_z2 and STYLEABLE_P4, at position 0 in each.
     */
    public static final int[] STYLEABLE_b = {16842931};
    /**
     * 16843071 is at position 0 here and in STYLEABLE_r0, but at position 4 of STYLEABLE_J7. A
     * position therefore has meaning only together with its array.
     */
    public static final int[] STYLEABLE_c = {16843071};
    /**
     * An empty array has length 0. Any index throws ArrayIndexOutOfBoundsException, and a loop
     * over it runs zero times. This new int[0] is a separate object from STYLEABLE_z, so ==
     * between the two is false.
     */
    public static final int[] STYLEABLE_d = new int[0];
    /**
     * Positions 0 and 1 hold the same values as in STYLEABLE_a, but position 2 differs: 2130968835
     * here, 2130968661 there. The last three values also occur in STYLEABLE_a, at positions 13, 26
     * and 28 instead of 3, 4 and 5.
     */
    public static final int[] STYLEABLE_e = {2130968652, 2130968660, 2130968835, 2130969214, 2130969781, 2130969929};
    public static final int[] STYLEABLE_f = {2130969119, 2130969258};
    /**
     * 16842994 is at position 0 here, at position 1 of STYLEABLE_R5 and at position 1 of
     * STYLEABLE_Q7.
     */
    public static final int[] STYLEABLE_g = {16842994, 2130968728, 2130968731, 2130969404, 2130969405, 2130969554,
            2130969718, 2130969728};
    /**
     * Holds the same six values in the same order as STYLEABLE_M5, but it is a separate array
     * object. == between the two fields is false while Arrays.equals is true, and a write to one
     * does not show in the other.
     */
    public static final int[] STYLEABLE_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16842960 at position 0 recurs at position 0 of STYLEABLE_Q7. 16843161 at position 1 is at
     * position 0 of STYLEABLE_j and is the only entry of STYLEABLE_N5.
     */
    public static final int[] STYLEABLE_i = {16842960, 16843161};
    public static final int[] STYLEABLE_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Has 9 entries, positions 0 to 8. 2130969088 at position 3 is widely shared: it sits at
     * position 12 of STYLEABLE_a, at position 2 of STYLEABLE_P, and is the only entry of
     * STYLEABLE_I1.
     */
    public static final int[] STYLEABLE_k = {16842964, 16843919, 16844096, 2130969088, 2130969120, 2130969391,
            2130969392, 2130969393, 2130969767};
    public static final int[] STYLEABLE_u = {2130969758, 2130969759, 2130969763, 2130969764};
    public static final int[] STYLEABLE_v = {2130969387, 2130969388, 2130969389};
    /**
     * Like STYLEABLE_d, holds nothing, so it can be looped over but never indexed.
     */
    public static final int[] STYLEABLE_z = new int[0];
    public static final int[] STYLEABLE_A = {16843033, 2130969746, 2130969912, 2130969913};
    public static final int[] STYLEABLE_B = {16843074, 2130969906, 2130969907, 2130969908};
    /**
     * 16842804 at position 0 also begins STYLEABLE_D, STYLEABLE_u0, STYLEABLE_s4, STYLEABLE_d5,
     * STYLEABLE_e5, STYLEABLE_E7 and STYLEABLE_J7.
     */
    public static final int[] STYLEABLE_C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Has 22 entries. 2130969189, 2130969198, 2130969824 and 2130969879 sit at positions 16, 17,
     * 20 and 21 here, but at positions 12 to 15, the end, of STYLEABLE_T5.
     */
    public static final int[] STYLEABLE_D = {16842804, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648,
            2130969066, 2130969067, 2130969069, 2130969070, 2130969072, 2130969073, 2130969074, 2130969075, 2130969092,
            2130969152, 2130969189, 2130969198, 2130969310, 2130969396, 2130969824, 2130969879};
    /**
     * This is one of the longest lists in the class. Positions up to 73, the highest used by the RES_
     * constants, stay in range only as long as no earlier element is removed.
     */
    public static final int[] STYLEABLE_E = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968616, 2130968618, 2130968619, 2130968620, 2130968621, 2130968642, 2130968701, 2130968720,
            2130968721, 2130968722, 2130968723, 2130968724, 2130968733, 2130968734, 2130968778, 2130968789, 2130968848,
            2130968849, 2130968850, 2130968852, 2130968853, 2130968854, 2130968855, 2130968880, 2130968882, 2130968904,
            2130968950, 2130969050, 2130969051, 2130969052, 2130969056, 2130969061, 2130969080, 2130969081, 2130969085,
            2130969086, 2130969087, 2130969228, 2130969246, 2130969400, 2130969401, 2130969402, 2130969403, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969588,
            2130969589, 2130969590, 2130969638, 2130969640, 2130969656, 2130969658, 2130969659, 2130969660, 2130969688,
            2130969689, 2130969690, 2130969691, 2130969738, 2130969739, 2130969788, 2130969847, 2130969849, 2130969850,
            2130969851, 2130969853, 2130969854, 2130969855, 2130969856, 2130969867, 2130969868, 2130969932, 2130969933,
            2130969936, 2130969937, 2130969983, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970003,
            2130970004, 2130970005, 2130970006, 2130970007};
    /**
     * Has 27 entries. The values climb by one from 2130968664 to 2130968680, except that
     * 2130968669 is absent. From 2130968670 onward each value therefore sits one place lower than
     * a plain count gives: position 10 holds 2130968673, not 2130968672.
     */
    public static final int[] STYLEABLE_F = {2130968640, 2130968653, 2130968664, 2130968665, 2130968666, 2130968667,
            2130968668, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130969230, 2130969231, 2130969309, 2130969483, 2130969487, 2130969566,
            2130969568, 2130969981, 2130969982};
    public static final int[] STYLEABLE_G = {16843065, 2130969219, 2130969253, 2130969498, 2130969711, 2130969713,
            2130969945, 2130969948, 2130969953};
    /**
     * 2130969580, 2130969582 and 2130969583 sit at positions 13 to 15 here, 17 to 19 in
     * STYLEABLE_R and 3 to 5 in STYLEABLE_r2. One position value cannot reach the same one of them
     * in all three arrays.
     */
    public static final int[] STYLEABLE_P = {2130968617, 2130968662, 2130969088, 2130969138, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969143, 2130969144, 2130969223, 2130969493, 2130969558, 2130969580, 2130969582,
            2130969583, 2130969670};
    /**
     * 2130969695 and 2130969703 at positions 3 and 4 recur as an adjacent pair in many arrays,
     * each time at a different position.
     */
    public static final int[] STYLEABLE_Q = {16843072, 2130968925, 2130969273, 2130969695, 2130969703};
    /**
     * Has 24 entries. Positions 14 to 19 hold the same six values as positions 0 to 5 of
     * STYLEABLE_r2, so for those six, r2 position p matches position p + 14 here.
     */
    public static final int[] STYLEABLE_R = {16843039, 16843040, 16843840, 2130968662, 2130968687, 2130968688,
            2130968689, 2130968690, 2130968691, 2130968693, 2130968694, 2130968695, 2130968696, 2130969207, 2130969423,
            2130969424, 2130969425, 2130969580, 2130969582, 2130969583, 2130969587, 2130969695, 2130969703, 2130969707};
    public static final int[] STYLEABLE_p0 = {2130968622};
    public static final int[] STYLEABLE_q0 = {2130969655, 2130969706};
    /**
     * Has 13 entries. The five values from 2130968941 to 2130968947 at positions 8 to 12 all occur
     * in STYLEABLE_q5. There, 2130968943 and 2130968946 fill the gaps, which puts the five at
     * positions 0, 1, 3, 4 and 6.
     */
    public static final int[] STYLEABLE_r0 = {16843071, 16843072, 2130968750, 2130968751, 2130968752, 2130968756,
            2130968757, 2130968760, 2130968941, 2130968942, 2130968944, 2130968945, 2130968947};
    public static final int[] STYLEABLE_t0 = {16843016, 2130968775, 2130968776, 2130968777};
    /**
     * Has 42 entries, positions 0 to 41, so a position such as RES_a7 = 42 falls outside it.
     */
    public static final int[] STYLEABLE_u0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968781, 2130968782, 2130968786, 2130968787, 2130968790, 2130968791, 2130968792, 2130968794, 2130968795,
            2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968805, 2130968806, 2130968807, 2130968809,
            2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130969104, 2130969220,
            2130969234, 2130969238, 2130969673, 2130969695, 2130969703, 2130969715, 2130969869, 2130969884};
    public static final int[] STYLEABLE_k1 = {2130968780, 2130968801, 2130968802, 2130968803, 2130969692, 2130969729,
            2130969730};
    public static final int[] STYLEABLE_l1 = {2130969254, 2130969256, 2130969257};
    public static final int[] STYLEABLE_p1 = {2130968824, 2130968827};
    /**
     * 2130969461 at position 1 is also the only entry of STYLEABLE_V4.
     */
    public static final int[] STYLEABLE_s1 = {2130968825, 2130969461, 2130969693};
    public static final int[] STYLEABLE_w1 = {2130968839, 2130968840, 2130968841, 2130968948, 2130969122, 2130969123,
            2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969137, 2130969200, 2130969486,
            2130969682, 2130969684, 2130969768, 2130969915, 2130969917, 2130969918, 2130969925, 2130969928, 2130969931};
    public static final int[] STYLEABLE_x1 = {2130969325, 2130969326};
    public static final int[] STYLEABLE_y1 = {16843173, 16843551, 16844359, 2130968623, 2130969304};
    public static final int[] STYLEABLE_z1 = {16843015, 2130968725, 2130968735, 2130968736};
    /**
     * Has 124 entries. From 2130969327 at position 55 the values climb by one to 2130969382,
     * except that 2130969373 is missing. As a result, 2130969374 sits at position 101, not 102.
     */
    public static final int[] STYLEABLE_A1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968627, 2130968630, 2130968682, 2130968683, 2130968684, 2130968774, 2130968930, 2130968931, 2130969065,
            2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
            2130969177, 2130969178, 2130969179, 2130969180, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
            2130969210, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352,
            2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
            2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
            2130969371, 2130969372, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
            2130969381, 2130969382, 2130969385, 2130969390, 2130969548, 2130969549, 2130969596, 2130969626, 2130969631,
            2130969650, 2130969651, 2130969652, 2130969956, 2130969958, 2130969960, 2130969989};
    /**
     * Shares much of STYLEABLE_A1 but adds values that A1 lacks, such as 2130969319 and
     * 2130969386. A position in one array does not reach the same value in the other.
     */
    public static final int[] STYLEABLE_B1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968682, 2130968683,
            2130968684, 2130968774, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968927, 2130968930,
            2130968931, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969210, 2130969319, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
            2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
            2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
            2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359,
            2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368,
            2130969369, 2130969370, 2130969371, 2130969372, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969385, 2130969386, 2130969390};
    public static final int[] STYLEABLE_C1 = {2130968933, 2130969630};
    /**
     * Like STYLEABLE_A1, but without 2130969345 and 2130969368 in the climbing run, and with extra
     * values such as 16843189 and 16843190. Positions of shared values drift apart between the two
     * arrays.
     */
    public static final int[] STYLEABLE_D1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130968627, 2130968630, 2130968682, 2130968683, 2130968684, 2130968774, 2130968926,
            2130968930, 2130968931, 2130969048, 2130969065, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969210, 2130969327, 2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
            2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969346, 2130969347, 2130969348, 2130969349,
            2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358,
            2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367,
            2130969369, 2130969370, 2130969371, 2130969372, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969385, 2130969390, 2130969548, 2130969549, 2130969596,
            2130969626, 2130969631, 2130969652, 2130969958, 2130969960};
    public static final int[] STYLEABLE_E1 = {2130969303, 2130969766};
    /**
     * 2130969373, 2130969383 and 2130969384 are the values that STYLEABLE_A1 skips in its climbing
     * run.
     */
    public static final int[] STYLEABLE_F1 = {16842931, 2130969322, 2130969323, 2130969324, 2130969373, 2130969383,
            2130969384};
    public static final int[] STYLEABLE_G1 = {2130968639, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025,
            2130969027, 2130969029, 2130969030, 2130969031, 2130969495};
    public static final int[] STYLEABLE_H1 = {2130968637, 2130968638, 2130968681, 2130968847, 2130969071, 2130969206,
            2130969737, 2130969890};
    public static final int[] STYLEABLE_I1 = {2130969088};
    public static final int[] STYLEABLE_J1 = {2130968838, 2130969088, 2130969130, 2130969131, 2130969220, 2130969715,
            2130969721};
    /**
     * 2130968685 at position 0 is also the only entry of STYLEABLE_d2.
     */
    public static final int[] STYLEABLE_K1 = {2130968685, 2130968686};
    public static final int[] STYLEABLE_N1 = {16842766, 2130968662, 2130968663, 2130968700, 2130969088, 2130969104,
            2130969145, 2130969146, 2130969220, 2130969232, 2130969485, 2130969647, 2130969673, 2130969695, 2130969703,
            2130969715, 2130969976};
    public static final int[] STYLEABLE_d2 = {2130968685};
    public static final int[] STYLEABLE_f2 = {2130969291, 2130969397};
    /**
     * Seven values climbing by one from 2130969190, so position p holds 2130969190 + p. For
     * example, position 6 holds 2130969196.
     */
    public static final int[] STYLEABLE_g2 = {2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
            2130969196};
    public static final int[] STYLEABLE_h2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969188, 2130969197,
            2130969198, 2130969199, 2130969965};
    public static final int[] STYLEABLE_i2 = {16843017, 16843264, 2130969202};
    /**
     * STYLEABLE_n2 is this array without its middle value, so 16842961 is at position 2 here but
     * at position 1 there.
     */
    public static final int[] STYLEABLE_m2 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_n2 = {16842755, 16842961};
    public static final int[] STYLEABLE_o2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_p2 = {16843173, 16844052};
    public static final int[] STYLEABLE_q2 = {2130968625, 2130968697, 2130968719, 2130968949, 2130969015, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969578, 2130969675, 2130969676, 2130969679, 2130969991};
    /**
     * Position 6 holds 2130969585, which STYLEABLE_R lacks. Position 7 holds 2130969587, which is
     * at position 20 of STYLEABLE_R, so the offset of 14 from R holds only for positions 0 to 5.
     */
    public static final int[] STYLEABLE_r2 = {2130969423, 2130969424, 2130969425, 2130969580, 2130969582, 2130969583,
            2130969585, 2130969587};
    /**
     * Has 19 entries. The twelve smaller values fill positions 0 to 11. STYLEABLE_K7 repeats
     * eleven of them without 16843551, so each sits one position lower there.
     */
    public static final int[] STYLEABLE_s2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130969020, 2130969205, 2130969548, 2130969550,
            2130969956, 2130969958, 2130969960};
    /**
     * Has 21 entries. Positions 0 to 15 match STYLEABLE_v2. After that, this array runs from
     * 2130969993 to 2130969997 while v2 runs from 2130969992 to 2130969996, so 2130969993 is at
     * position 16 here but 17 there.
     */
    public static final int[] STYLEABLE_t2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969020, 2130969205, 2130969548, 2130969550, 2130969958, 2130969960,
            2130969993, 2130969994, 2130969995, 2130969996, 2130969997};
    public static final int[] STYLEABLE_u2 = {2130969020, 2130969065, 2130969205, 2130969301, 2130969550, 2130969596,
            2130969620, 2130969621, 2130969622, 2130969623, 2130969731, 2130969958};
    public static final int[] STYLEABLE_v2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969020, 2130969205, 2130969548, 2130969550, 2130969958, 2130969960,
            2130969992, 2130969993, 2130969994, 2130969995, 2130969996};
    public static final int[] STYLEABLE_w2 = {2130969205, 2130969550, 2130969551, 2130969552, 2130969569, 2130969571,
            2130969572, 2130969962, 2130969963, 2130969964, 2130969985, 2130969986, 2130969987};
    /**
     * Has 76 entries. Its climbing run from 2130969327 lacks 2130969361, which STYLEABLE_A1 and
     * STYLEABLE_U4 hold, so 2130969362 sits at position 50.
     */
    public static final int[] STYLEABLE_x2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968682, 2130968683, 2130968684, 2130968774, 2130968930, 2130968931, 2130969210,
            2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335,
            2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
            2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
            2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969362, 2130969363,
            2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
            2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969385, 2130969390, 2130969484, 2130969489, 2130969497, 2130969501};
    public static final int[] STYLEABLE_y2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969054, 2130969059,
            2130969491, 2130969714};
    public static final int[] STYLEABLE_z2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_A2 = {2130969251, 2130969255};
    public static final int[] STYLEABLE_D2 = {16843436, 16843437};
    public static final int[] STYLEABLE_E2 = {2130968655, 2130968656, 2130968657, 2130968658, 2130968662};
    /**
     * Six values climbing by one from 2130969433, so position p holds 2130969433 + p.
     */
    public static final int[] STYLEABLE_F2 = {2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438};
    public static final int[] STYLEABLE_G2 = {16843296, 16843916, 2130969079, 2130969724, 2130969725, 2130969726,
            2130969727};
    /**
     * Has 22 entries. 2130969239 and 2130969240 at positions 14 and 15 recur at positions 18 and
     * 19 of STYLEABLE_E4.
     */
    public static final int[] STYLEABLE_O2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662,
            2130968663, 2130968958, 2130969088, 2130969233, 2130969235, 2130969236, 2130969237, 2130969239, 2130969240,
            2130969673, 2130969695, 2130969703, 2130969769, 2130969770, 2130969930};
    public static final int[] STYLEABLE_j3 = {16842766, 2130968779, 2130969692, 2130969730};
    public static final int[] STYLEABLE_o3 = {16843277, 2130968662, 2130969035, 2130969036, 2130969037, 2130969038,
            2130969564, 2130969657, 2130970009, 2130970010, 2130970011};
    /**
     * Its first four values equal positions 1 to 4 of STYLEABLE_O2.
     */
    public static final int[] STYLEABLE_y3 = {16843191, 16843192, 16843193, 16843194, 2130969270, 2130969284,
            2130969285, 2130969292, 2130969293, 2130969298};
    public static final int[] STYLEABLE_J3 = {16843237, 2130968753, 2130968781, 2130968783, 2130968784, 2130968785,
            2130968786, 2130969673, 2130969695, 2130969703, 2130969760, 2130969769, 2130969770};
    /**
     * Has 11 entries. STYLEABLE_h4 holds two of its values, 2130968735 and 2130969978, which sit
     * at positions 5 and 10 here and at 0 and 1 there.
     */
    public static final int[] STYLEABLE_U3 = {16843015, 2130968725, 2130968727, 2130968729, 2130968730, 2130968735,
            2130968773, 2130968788, 2130969107, 2130969115, 2130969978};
    public static final int[] STYLEABLE_f4 = {2130969761, 2130969762};
    public static final int[] STYLEABLE_g4 = {2130969055, 2130969057, 2130969058, 2130969060, 2130969311};
    public static final int[] STYLEABLE_h4 = {2130968735, 2130969978};
    /**
     * The pair 2130969695, 2130969703 stands alone here. Inside larger arrays it appears at other
     * positions, such as 21 and 22 of STYLEABLE_R.
     */
    public static final int[] STYLEABLE_k4 = {2130969695, 2130969703};
    public static final int[] STYLEABLE_n4 = {2130969893, 2130969894, 2130969895, 2130969896, 2130969949, 2130969950,
            2130969951};
    /**
     * Differs from STYLEABLE_s4 only at position 0: 16843958 here, 16842804 there. Positions 1 and
     * 2 match.
     */
    public static final int[] STYLEABLE_o4 = {16843958, 16844159, 2130969396};
    public static final int[] STYLEABLE_s4 = {16842804, 16844159, 2130969396};
    public static final int[] STYLEABLE_w4 = {2130968662, 2130968826, 2130969302};
    public static final int[] STYLEABLE_x4 = {2130969417, 2130969419, 2130969558, 2130969778, 2130969916};
    /**
     * Holds 16843232 at position 5. STYLEABLE_E4 has the values on either side of it but not this
     * one, and its extra leading value shifts the shared ones: 16842766 is at position 0 here and
     * at position 1 there.
     */
    public static final int[] STYLEABLE_D4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_E4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968624,
            2130968934, 2130969239, 2130969240, 2130969567, 2130969712, 2130969939};
    public static final int[] STYLEABLE_F4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969646, 2130969771};
    /**
     * Six values climbing by one from 2130969502, so position p holds 2130969502 + p, up to
     * 2130969507 at position 5.
     */
    public static final int[] STYLEABLE_G4 = {2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507};
    public static final int[] STYLEABLE_H4 = {2130968627, 2130968630, 2130969065, 2130969547, 2130969549, 2130969596,
            2130969650, 2130969651, 2130969652, 2130969958};
    public static final int[] STYLEABLE_I4 = {2130969570, 2130969573};
    public static final int[] STYLEABLE_J4 = {2130968634, 2130969016, 2130969319, 2130969508, 2130969548, 2130969716};
    public static final int[] STYLEABLE_K4 = {2130969039, 2130969320};
    public static final int[] STYLEABLE_L4 = {2130969821, 2130969822, 2130969823};
    public static final int[] STYLEABLE_M4 = {16843093, 16843097, 16843173, 2130969422, 2130969695};
    public static final int[] STYLEABLE_N4 = {2130968615, 2130968662, 2130969088, 2130969267, 2130969268, 2130969275,
            2130969276, 2130969280, 2130969281, 2130969283, 2130969295, 2130969296, 2130969297, 2130969298, 2130969307,
            2130969492};
    public static final int[] STYLEABLE_O4 = {2130969213, 2130969278, 2130969494, 2130969580, 2130969585, 2130969587,
            2130969695, 2130969703};
    /**
     * Has 36 entries, positions 0 to 35. The 2130969695, 2130969703 pair sits at positions 29 and
     * 30.
     */
    public static final int[] STYLEABLE_P4 = {16842931, 16842964, 16842973, 16843039, 2130968703, 2130969057,
            2130969058, 2130969077, 2130969088, 2130969213, 2130969268, 2130969272, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969294, 2130969296, 2130969298, 2130969299, 2130969492, 2130969695, 2130969703, 2130969772, 2130969773,
            2130969774, 2130969775, 2130969940};
    public static final int[] STYLEABLE_Q4 = {2130968823, 2130969819};
    public static final int[] STYLEABLE_R4 = {2130968641, 2130969062, 2130969063, 2130969064, 2130969394, 2130969480,
            2130969488, 2130969553, 2130969562, 2130969575, 2130969674, 2130969741, 2130969742, 2130969743, 2130969744,
            2130969745, 2130969941, 2130969942, 2130969943};
    public static final int[] STYLEABLE_S4 = {16843126, 16843465, 2130969577};
    public static final int[] STYLEABLE_T4 = {2130969757};
    public static final int[] STYLEABLE_U4 = {16842972, 16843551, 2130969361, 2130969548, 2130969989};
    public static final int[] STYLEABLE_V4 = {2130969461};
    public static final int[] STYLEABLE_X4 = {2130969499, 2130969980};
    public static final int[] STYLEABLE_Y4 = {2130969579, 2130969586};
    public static final int[] STYLEABLE_Z4 = {16842948, 16842987, 16842993, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969321, 2130969672, 2130969736, 2130969747};
    public static final int[] STYLEABLE_a5 = {2130969259};
    public static final int[] STYLEABLE_b5 = {2130968692};
    public static final int[] STYLEABLE_d5 = {16842804, 16843087, 16843088, 2130968662, 2130969041, 2130969044,
            2130969088, 2130969201, 2130969221, 2130969558, 2130969769, 2130969770, 2130969914};
    /**
     * Has 29 entries, positions 0 to 28. 2130968662 at position 11 is also at position 1 of
     * STYLEABLE_O7 and position 4 of STYLEABLE_z5.
     */
    public static final int[] STYLEABLE_e5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968628, 2130968629, 2130968643, 2130968651, 2130968662, 2130968828, 2130968923, 2130969043, 2130969208,
            2130969213, 2130969221, 2130969241, 2130969318, 2130969653, 2130969654, 2130969685, 2130969686, 2130969687,
            2130969776, 2130969785, 2130969977, 2130969990};
    /**
     * Ten values from 2130968953 to 2130968963 without 2130968958, which STYLEABLE_O2 holds at
     * position 8. From 2130968959 onward, position equals the value minus 2130968954; for example,
     * 2130968963 is at position 9.
     */
    public static final int[] STYLEABLE_f5 = {2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968959,
            2130968960, 2130968961, 2130968962, 2130968963};
    public static final int[] STYLEABLE_q5 = {2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
            2130968947, 2130969695, 2130969703, 2130969769, 2130969770};
    public static final int[] STYLEABLE_r5 = {16843039, 16843040, 16843840, 2130968662, 2130968687, 2130968952,
            2130969695, 2130969703};
    public static final int[] STYLEABLE_x5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969211, 2130969212,
            2130969305, 2130969306, 2130969500, 2130969891, 2130969892, 2130969897, 2130969898, 2130969899, 2130969903,
            2130969904, 2130969905, 2130969909, 2130969910, 2130969911, 2130969945, 2130969946, 2130969947, 2130969952};
    public static final int[] STYLEABLE_y5 = {2130969733, 2130969734, 2130969735};
    public static final int[] STYLEABLE_z5 = {16843039, 2130968613, 2130968631, 2130968659, 2130968662, 2130968663,
            2130969088, 2130969481, 2130969695, 2130969703};
    public static final int[] STYLEABLE_K5 = {16842930, 16843126, 16843131, 16843362, 2130969639};
    /**
     * 2130968932 at position 1 also begins STYLEABLE_M7.
     */
    public static final int[] STYLEABLE_L5 = {16842960, 2130968932};
    public static final int[] STYLEABLE_M5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_N5 = {16843161};
    public static final int[] STYLEABLE_O5 = {2130969045};
    public static final int[] STYLEABLE_P5 = {16843044, 16843045, 16843074, 2130969717, 2130969740, 2130969786,
            2130969787, 2130969789, 2130969900, 2130969901, 2130969902, 2130969944, 2130969954, 2130969955};
    public static final int[] STYLEABLE_Q5 = {2130969978};
    public static final int[] STYLEABLE_R5 = {16842754, 16842994, 16843087};
    /**
     * Has 27 entries climbing by one from 2130969790, with 2130969812 and 2130969815 missing.
     * Positions 0 to 21 hold 2130969790 + p, 2130969813 lands at position 22 and 2130969816 at
     * position 24.
     */
    public static final int[] STYLEABLE_S5 = {2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795,
            2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804,
            2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969813, 2130969814,
            2130969816, 2130969817, 2130969818};
    /**
     * Has 16 entries. The twelve smaller values fill positions 0 to 11, so the four larger ones
     * start at position 12.
     */
    public static final int[] STYLEABLE_T5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130969189, 2130969198, 2130969824, 2130969879};
    public static final int[] STYLEABLE_h6 = {2130969874};
    /**
     * Has 74 entries, positions 0 to 73. The 2130969695, 2130969703 pair sits at positions 62 and
     * 63.
     */
    public static final int[] STYLEABLE_j6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130969017,
            2130969018, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969108, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969121,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969224, 2130969225, 2130969226, 2130969227, 2130969591,
            2130969592, 2130969593, 2130969594, 2130969595, 2130969627, 2130969628, 2130969629, 2130969643, 2130969644,
            2130969645, 2130969695, 2130969703, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755,
            2130969756, 2130969782, 2130969783, 2130969784};
    public static final int[] STYLEABLE_E7 = {16842804, 2130969102, 2130969103};
    /**
     * Has 30 entries. Positions 5 to 10 hold the six values found at positions 3 to 8 of
     * STYLEABLE_a, so for that run a position here is two more than in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_I7 = {16842927, 16843072, 2130968726, 2130968836, 2130968837, 2130968935,
            2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969416, 2130969418, 2130969482, 2130969492,
            2130969556, 2130969557, 2130969639, 2130969777, 2130969779, 2130969780, 2130969915, 2130969919, 2130969920,
            2130969921, 2130969922, 2130969923, 2130969924, 2130969926, 2130969927};
    /**
     * 16843071 and 16843072 sit at positions 4 and 5 here, but at 0 and 1 in STYLEABLE_r0.
     */
    public static final int[] STYLEABLE_J7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968662};
    public static final int[] STYLEABLE_K7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969956};
    public static final int[] STYLEABLE_L7 = {16842960, 2130968649, 2130968928, 2130968929, 2130969083, 2130969320,
            2130969545, 2130969596, 2130969748, 2130969957, 2130969959};
    public static final int[] STYLEABLE_M7 = {2130968932, 2130969666, 2130969667, 2130969668, 2130969669};
    public static final int[] STYLEABLE_N7 = {16842752, 16842970, 2130969581, 2130969584, 2130969889};
    public static final int[] STYLEABLE_O7 = {16842964, 2130968662, 2130968663};
    /**
     * A single-entry array accepts only position 0. Its one value also opens several longer
     * arrays, such as STYLEABLE_A1 and STYLEABLE_B1, and is at position 1 in STYLEABLE_y2.
     */
    public static final int[] STYLEABLE_P7 = {16842948};
    /**
     * 16842960 at position 0 is also at position 0 of STYLEABLE_i, STYLEABLE_L5 and STYLEABLE_L7,
     * and at position 1 of STYLEABLE_m2 and STYLEABLE_D4.
     */
    public static final int[] STYLEABLE_Q7 = {16842960, 16842994, 16842995};
}
