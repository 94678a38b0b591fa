/*
 * Defines int constants for ELF machine numbers and maps five of them to short architecture names
 * through machineName, a switch that falls back to "unknown". The class holds no state. Callers
 * pass a raw machine number and always get a string back, never null.
 */
package dwarf.elf.debug;

/**
 * Every member is static, so nothing depends on an instance, and there is no lookup from a number
 * back to an EM_ name.
 */
public class ElfMachines {

  /**
   * The EM_ constants carry the ELF format's names for their values. machineName maps none of
   * them, so every one yields "unknown".
   */
  public static final int EM_NONE = 0;
  /**
   * The EM_ run skips 3, which X86 holds further down.
   */
  public static final int EM_M32 = 1;
  public static final int EM_SPARC = 2;
  public static final int EM_68K = 4;
  public static final int EM_88K = 5;
  public static final int EM_IAMCU = 6;
  public static final int EM_860 = 7;
  public static final int EM_S370 = 9;
  public static final int EM_MIPS_RS3_LE = 10;
  /**
   * 11 to 14 have no constant here, nor does 16 just below.
   */
  public static final int EM_PARISC = 15;
  public static final int EM_VPP500 = 17;
  public static final int EM_SPARC32PLUS = 18;
  public static final int EM_960 = 19;
  public static final int EM_PPC = 20;
  public static final int EM_PPC64 = 21;
  public static final int EM_S390 = 22;
  public static final int EM_SPU = 23;
  /**
   * Jumps from 23 to 36; 24 through 35 have no constant.
   */
  public static final int EM_V800 = 36;
  public static final int EM_FR20 = 37;
  public static final int EM_RH32 = 38;
  public static final int EM_RCE = 39;
  public static final int EM_FAKE_ALPHA = 41;
  public static final int EM_SH = 42;
  public static final int EM_SPARCV9 = 43;
  public static final int EM_TRICORE = 44;
  public static final int EM_ARC = 45;
  public static final int EM_H8_300 = 46;
  public static final int EM_H8_300H = 47;
  public static final int EM_H8S = 48;
  public static final int EM_H8_500 = 49;
  public static final int EM_IA_64 = 50;
  public static final int EM_MIPS_X = 51;
  public static final int EM_COLDFIRE = 52;
  public static final int EM_68HC12 = 53;
  public static final int EM_MMA = 54;
  public static final int EM_PCP = 55;
  public static final int EM_NCPU = 56;
  public static final int EM_NDR1 = 57;
  public static final int EM_STARCORE = 58;
  public static final int EM_ME16 = 59;
  public static final int EM_ST100 = 60;
  public static final int EM_TINYJ = 61;
  /**
   * X86_64 is 62 and sits inside the EM_ run, between EM_TINYJ and EM_PDSP.
   */
  public static final int X86_64 = 62;
  /**
   * 63 follows X86_64 at 62, so the numbering runs on across the two naming styles.
   */
  public static final int EM_PDSP = 63;
  public static final int EM_PDP10 = 64;
  public static final int EM_PDP11 = 65;
  public static final int EM_FX66 = 66;
  public static final int EM_ST9PLUS = 67;
  public static final int EM_ST7 = 68;
  public static final int EM_68HC16 = 69;
  public static final int EM_68HC11 = 70;
  public static final int EM_68HC08 = 71;
  public static final int EM_68HC05 = 72;
  public static final int EM_SVX = 73;
  public static final int EM_ST19 = 74;
  public static final int EM_VAX = 75;
  public static final int EM_CRIS = 76;
  public static final int EM_JAVELIN = 77;
  public static final int EM_FIREPATH = 78;
  public static final int EM_ZSP = 79;
  public static final int EM_MMIX = 80;
  public static final int EM_HUANY = 81;
  public static final int EM_PRISM = 82;
  public static final int EM_AVR = 83;
  public static final int EM_FR30 = 84;
  public static final int EM_D10V = 85;
  public static final int EM_D30V = 86;
  public static final int EM_V850 = 87;
  public static final int EM_M32R = 88;
  public static final int EM_MN10300 = 89;
  public static final int EM_MN10200 = 90;
  public static final int EM_PJ = 91;
  public static final int EM_OPENRISC = 92;
  public static final int EM_ARC_COMPACT = 93;
  public static final int EM_XTENSA = 94;
  public static final int EM_VIDEOCORE = 95;
  public static final int EM_TMM_GPP = 96;
  public static final int EM_NS32K = 97;
  public static final int EM_TPC = 98;
  public static final int EM_SNP1K = 99;
  public static final int EM_ST200 = 100;
  public static final int EM_IP2K = 101;
  /**
   * EM_MAX is an ordinary entry at 102, not an upper bound: higher constants such as EM_CR at 103
   * follow it.
   */
  public static final int EM_MAX = 102;
  public static final int EM_CR = 103;
  public static final int EM_F2MC16 = 104;
  public static final int EM_MSP430 = 105;
  public static final int EM_BLACKFIN = 106;
  public static final int EM_SE_C33 = 107;
  public static final int EM_SEP = 108;
  public static final int EM_ARCA = 109;
  public static final int EM_UNICORE = 110;
  public static final int EM_EXCESS = 111;
  public static final int EM_DXP = 112;
  public static final int EM_ALTERA_NIOS2 = 113;
  public static final int EM_CRX = 114;
  public static final int EM_XGATE = 115;
  public static final int EM_C166 = 116;
  public static final int EM_M16C = 117;
  public static final int EM_DSPIC30F = 118;
  public static final int EM_CE = 119;
  public static final int EM_M32C = 120;
  /**
   * Jumps from 120 to 131; 121 through 130 have no constant.
   */
  public static final int EM_TSK3000 = 131;
  public static final int EM_RS08 = 132;
  public static final int EM_SHARC = 133;
  public static final int EM_ECOG2 = 134;
  public static final int EM_SCORE7 = 135;
  public static final int EM_DSP24 = 136;
  /**
   * AARCH64 is 183 and is placed among the EM_ constants out of numeric order. It is one of
   * the five values machineName recognizes.
   */
  public static final int AARCH64 = 183;
  /**
   * Resumes at 137, directly after EM_DSP24 at 136, as though AARCH64 were not placed between
   * them.
   */
  public static final int EM_VIDEOCORE3 = 137;
  public static final int EM_LATTICEMICO32 = 138;
  public static final int EM_SE_C17 = 139;
  public static final int EM_TI_C6000 = 140;
  public static final int EM_TI_C2000 = 141;
  public static final int EM_TI_C5500 = 142;
  /**
   * Jumps from 142 to 160; 143 through 159 have no constant.
   */
  public static final int EM_MMDSP_PLUS = 160;
  public static final int EM_CYPRESS_M8C = 161;
  public static final int EM_R32C = 162;
  public static final int EM_TRIMEDIA = 163;
  public static final int EM_QDSP6 = 164;
  public static final int EM_8051 = 165;
  public static final int EM_STXP7X = 166;
  public static final int EM_NDS32 = 167;
  public static final int EM_ECOG1 = 168;
  /**
   * Shares 168 with EM_ECOG1, so a value of 168 cannot show which of the two is meant. Both could
   * not be case labels in one switch, since duplicate constant labels do not compile.
   */
  public static final int EM_ECOG1X = 168;
  public static final int EM_MAXQ30 = 169;
  public static final int EM_XIMO16 = 170;
  public static final int EM_MANIK = 171;
  public static final int EM_CRAYNV2 = 172;
  public static final int EM_RX = 173;
  public static final int EM_METAG = 174;
  public static final int EM_MCST_ELBRUS = 175;
  public static final int EM_ECOG16 = 176;
  public static final int EM_CR16 = 177;
  public static final int EM_ETPU = 178;
  public static final int EM_SLE9X = 179;
  public static final int EM_L10M = 180;
  public static final int EM_K10M = 181;
  /**
   * 185 follows 181: 182 and 184 have no constant, and 183 is AARCH64.
   */
  public static final int EM_AVR32 = 185;
  public static final int EM_STM8 = 186;
  public static final int EM_TILE64 = 187;
  public static final int EM_TILEPRO = 188;
  /**
   * 189 has no constant.
   */
  public static final int EM_CUDA = 190;
  public static final int EM_TILEGX = 191;
  public static final int EM_CLOUDSHIELD = 192;
  public static final int EM_COREA_1ST = 193;
  public static final int EM_COREA_2ND = 194;
  public static final int EM_ARCV2 = 195;
  public static final int EM_OPEN8 = 196;
  public static final int EM_RL78 = 197;
  public static final int EM_VIDEOCORE5 = 198;
  public static final int EM_78KOR = 199;
  /**
   * 200 is the largest value among all constants in the class.
   */
  public static final int EM_56800EX = 200;
  /**
   * X86, ARM and MIPS follow the EM_ block. With X86_64 and AARCH64 they are the only values
   * machineName names.
   */
  public static final int X86 = 3;
  /**
   * 40 fills the slot between EM_RCE at 39 and EM_FAKE_ALPHA at 41.
   */
  public static final int ARM = 40;
  /**
   * 8 fills the slot between EM_860 at 7 and EM_S370 at 9.
   */
  public static final int MIPS = 8;

  /**
   * Names only x86 (3), x86_64 (62), aarch64 (183), arm (40) and mips (8). Every other value,
   * including negative ones and values above 200, gives "unknown".
   */
  public static String machineName(int machine) {
    // The case labels are the constants themselves, compared by value: machineName(62) matches
    // X86_64 and gives "x86_64", while machineName(63), which is EM_PDSP, reaches default.
    switch (machine) {
      case X86:
        return "x86";
      case X86_64:
        return "x86_64";
      case AARCH64:
        return "aarch64";
      case ARM:
        return "arm";
      case MIPS:
        return "mips";
      default:
        // Also reached for EM_NONE (0), so no input throws or returns null.
        return "unknown";
    }
  }
}
