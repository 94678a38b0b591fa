package dwarf.elf.debug;

/**
 * Constants for the ELF header's e_machine field, plus a lookup that names the few machines this
 * code handles.
 */
public class ElfMachines {

  /**
   * Each MACHINE_ constant is named only by its number. machineName maps none of them, so every
   * one yields "unknown".
   */
  public static final int MACHINE_0 = 0;
  public static final int MACHINE_1 = 1;
  public static final int MACHINE_2 = 2;
  public static final int MACHINE_4 = 4;
  public static final int MACHINE_5 = 5;
  public static final int MACHINE_6 = 6;
  public static final int MACHINE_7 = 7;
  public static final int MACHINE_9 = 9;
  public static final int MACHINE_10 = 10;
  public static final int MACHINE_15 = 15;
  public static final int MACHINE_17 = 17;
  public static final int MACHINE_18 = 18;
  public static final int MACHINE_19 = 19;
  public static final int MACHINE_20 = 20;
  public static final int MACHINE_21 = 21;
  public static final int MACHINE_22 = 22;
  public static final int MACHINE_23 = 23;
  public static final int MACHINE_36 = 36;
  public static final int MACHINE_37 = 37;
  public static final int MACHINE_38 = 38;
  public static final int MACHINE_39 = 39;
  public static final int MACHINE_41 = 41;
  public static final int MACHINE_42 = 42;
  public static final int MACHINE_43 = 43;
  public static final int MACHINE_44 = 44;
  public static final int MACHINE_45 = 45;
  public static final int MACHINE_46 = 46;
  public static final int MACHINE_47 = 47;
  public static final int MACHINE_48 = 48;
  public static final int MACHINE_49 = 49;
  public static final int MACHINE_50 = 50;
  public static final int MACHINE_51 = 51;
  public static final int MACHINE_52 = 52;
  public static final int MACHINE_53 = 53;
  public static final int MACHINE_54 = 54;
  public static final int MACHINE_55 = 55;
  public static final int MACHINE_56 = 56;
  public static final int MACHINE_57 = 57;
  public static final int MACHINE_58 = 58;
  public static final int MACHINE_59 = 59;
  public static final int MACHINE_60 = 60;
  public static final int MACHINE_61 = 61;
  /**
   * X86_64 is 62 and sits inside the numbered run, between MACHINE_61 and MACHINE_63.
   */
  public static final int X86_64 = 62;
  public static final int MACHINE_63 = 63;
  public static final int MACHINE_64 = 64;
  public static final int MACHINE_65 = 65;
  public static final int MACHINE_66 = 66;
  public static final int MACHINE_67 = 67;
  public static final int MACHINE_68 = 68;
  public static final int MACHINE_69 = 69;
  public static final int MACHINE_70 = 70;
  public static final int MACHINE_71 = 71;
  public static final int MACHINE_72 = 72;
  public static final int MACHINE_73 = 73;
  public static final int MACHINE_74 = 74;
  public static final int MACHINE_75 = 75;
  public static final int MACHINE_76 = 76;
  public static final int MACHINE_77 = 77;
  public static final int MACHINE_78 = 78;
  public static final int MACHINE_79 = 79;
  public static final int MACHINE_80 = 80;
  public static final int MACHINE_81 = 81;
  public static final int MACHINE_82 = 82;
  public static final int MACHINE_83 = 83;
  public static final int MACHINE_84 = 84;
  public static final int MACHINE_85 = 85;
  public static final int MACHINE_86 = 86;
  public static final int MACHINE_87 = 87;
  public static final int MACHINE_88 = 88;
  public static final int MACHINE_89 = 89;
  public static final int MACHINE_90 = 90;
  public static final int MACHINE_91 = 91;
  public static final int MACHINE_92 = 92;
  public static final int MACHINE_93 = 93;
  public static final int MACHINE_94 = 94;
  public static final int MACHINE_95 = 95;
  public static final int MACHINE_96 = 96;
  public static final int MACHINE_97 = 97;
  public static final int MACHINE_98 = 98;
  public static final int MACHINE_99 = 99;
  public static final int MACHINE_100 = 100;
  public static final int MACHINE_101 = 101;
  public static final int MACHINE_102 = 102;
  public static final int MACHINE_103 = 103;
  public static final int MACHINE_104 = 104;
  public static final int MACHINE_105 = 105;
  public static final int MACHINE_106 = 106;
  public static final int MACHINE_107 = 107;
  public static final int MACHINE_108 = 108;
  public static final int MACHINE_109 = 109;
  public static final int MACHINE_110 = 110;
  public static final int MACHINE_111 = 111;
  public static final int MACHINE_112 = 112;
  public static final int MACHINE_113 = 113;
  public static final int MACHINE_114 = 114;
  public static final int MACHINE_115 = 115;
  public static final int MACHINE_116 = 116;
  public static final int MACHINE_117 = 117;
  public static final int MACHINE_118 = 118;
  public static final int MACHINE_119 = 119;
  public static final int MACHINE_120 = 120;
  public static final int MACHINE_131 = 131;
  public static final int MACHINE_132 = 132;
  public static final int MACHINE_133 = 133;
  public static final int MACHINE_134 = 134;
  public static final int MACHINE_135 = 135;
  public static final int MACHINE_136 = 136;
  /**
   * AARCH64 is 183 and is placed among the numbered constants out of numeric order. It is one of
   * the five values machineName recognizes.
   */
  public static final int AARCH64 = 183;
  public static final int MACHINE_137 = 137;
  public static final int MACHINE_138 = 138;
  public static final int MACHINE_139 = 139;
  public static final int MACHINE_140 = 140;
  public static final int MACHINE_141 = 141;
  public static final int MACHINE_142 = 142;
  public static final int MACHINE_160 = 160;
  public static final int MACHINE_161 = 161;
  public static final int MACHINE_162 = 162;
  public static final int MACHINE_163 = 163;
  public static final int MACHINE_164 = 164;
  public static final int MACHINE_165 = 165;
  public static final int MACHINE_166 = 166;
  public static final int MACHINE_167 = 167;
  public static final int MACHINE_168 = 168;
  public static final int MACHINE_168_2 = 168;
  public static final int MACHINE_169 = 169;
  public static final int MACHINE_170 = 170;
  public static final int MACHINE_171 = 171;
  public static final int MACHINE_172 = 172;
  public static final int MACHINE_173 = 173;
  public static final int MACHINE_174 = 174;
  public static final int MACHINE_175 = 175;
  public static final int MACHINE_176 = 176;
  public static final int MACHINE_177 = 177;
  public static final int MACHINE_178 = 178;
  public static final int MACHINE_179 = 179;
  public static final int MACHINE_180 = 180;
  public static final int MACHINE_181 = 181;
  public static final int MACHINE_185 = 185;
  public static final int MACHINE_186 = 186;
  public static final int MACHINE_187 = 187;
  public static final int MACHINE_188 = 188;
  public static final int MACHINE_190 = 190;
  public static final int MACHINE_191 = 191;
  public static final int MACHINE_192 = 192;
  public static final int MACHINE_193 = 193;
  public static final int MACHINE_194 = 194;
  public static final int MACHINE_195 = 195;
  public static final int MACHINE_196 = 196;
  public static final int MACHINE_197 = 197;
  public static final int MACHINE_198 = 198;
  public static final int MACHINE_199 = 199;
  public static final int MACHINE_200 = 200;
  /**
   * X86, ARM and MIPS follow the numbered block. With X86_64 and AARCH64 they are the only values
   * machineName names.
   */
  public static final int X86 = 3;
  public static final int ARM = 40;
  public static final int MIPS = 8;

  /**
   * Names only x86 (3), x86_64 (62), aarch64 (183), arm (40) and mips (8). Every other value,
   * including negative ones and values above 200, gives "unknown". The case labels repeat the
   * numbers rather than using the constants, so editing X86, X86_64, AARCH64, ARM or MIPS does not
   * change what this returns.
   */
  public static String machineName(int machine) {
    switch (machine) {
      case 3:
        return "x86";
      case 62:
        return "x86_64";
      case 183:
        return "aarch64";
      case 40:
        return "arm";
      case 8:
        return "mips";
      // The result is never null, so callers can print or compare it without a check.
      default:
        return "unknown";
    }
  }
}
