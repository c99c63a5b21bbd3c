// Stand-in for com.datecs.api.printer.PrinterInformation (Datecs printer SDK, vendor jar not available
// here): a small working replacement written from the app's callers.
package com.datecs.api.printer;

/** What Printer.getInformation returns; the stand-in says plainly that it is the stand-in. */
public class PrinterInformation {
    private final String mName;

    public PrinterInformation(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
