package com.wellavik.portsishaliyikama;

// Stand-in for the missing ItemsSections, written from its caller (musteriler).

/**
 * Letter header row of the customer list in musteriler.
 */
public class ItemsSections implements Item {

    private char sectionLetter;

    public char getSectionLetter() {
        return sectionLetter;
    }

    public void setSectionLetter(char sectionLetter) {
        this.sectionLetter = sectionLetter;
    }
}
