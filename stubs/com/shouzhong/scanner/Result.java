// Stand-in for com.shouzhong.scanner (Scanner, not served by Maven Central; a camera device with a native decoder): a plain stand-in that lets the code run.
package com.shouzhong.scanner;

/** One scan: text for a bank card, cardNum for an ID card. */
public class Result {
    public String text;
    public String cardNum;
}
