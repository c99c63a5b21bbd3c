package com.wellavik.portsishaliyikama;

/**
 * Stands in for the missing PrinterCommands class: the ESC/POS byte sequences the screens'
 * resetPrint() writes to a plain ESC/POS printer (standard ESC/POS values for each name).
 */
public class PrinterCommands {
    // ESC r 0: print colour 1 (default, black)
    public static final byte[] ESC_FONT_COLOR_DEFAULT = new byte[]{0x1B, 0x72, 0x00};
    // FS ! 0 then ESC ! 0: default character print mode (font A, normal size, no emphasis)
    public static final byte[] FS_FONT_ALIGN = new byte[]{0x1C, 0x21, 0x00, 0x1B, 0x21, 0x00};
    // ESC a 0: left justification
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
    // ESC E 0: emphasized (bold) mode off
    public static final byte[] ESC_CANCEL_BOLD = new byte[]{0x1B, 0x45, 0x00};
}
